/*
 * Answer listing BenefitData entries, shaped exactly like MaBaasApiGetShopBenefitResult, beside
 * the inherited error fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.BenefitData;

import java.util.List;

public class MaBaasApiGetUserIndividualBenefitResult extends MaBaasApiResult {
    public List<BenefitData> benefitDataList;
}
