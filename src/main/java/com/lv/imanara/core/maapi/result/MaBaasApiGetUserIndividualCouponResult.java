/*
 * Answer listing CommonCoupon entries, each carrying its own download status, beside the inherited
 * error fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.List;

public class MaBaasApiGetUserIndividualCouponResult extends MaBaasApiResult {
    public List<CommonCoupon> commonCouponList;
}
