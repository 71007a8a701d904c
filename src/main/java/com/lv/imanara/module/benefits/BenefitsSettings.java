package com.lv.imanara.module.benefits;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.maapi.result.entity.BenefitData;

/**
 * Texts of the benefits screens that depend on the benefit shown.
 */
public class BenefitsSettings {

    private BenefitsSettings() {
    }

    /**
     * Header title of the detail screen: the shop tab's literal for a shop benefit, otherwise the
     * app benefit detail literal.
     */
    public static String getDetailTitle(BenefitData benefitData) {
        if (benefitData != null && benefitData.isShopBenefit()) {
            return LiteralManager.getInstance().getStr("shop_benefits_list_tab_text");
        }
        return LiteralManager.getInstance().getStr("app_benefits_detail_title");
    }
}
