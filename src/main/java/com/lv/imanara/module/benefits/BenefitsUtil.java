package com.lv.imanara.module.benefits;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;

import java.util.HashMap;

/**
 * Actions shared by the benefit lists.
 */
public class BenefitsUtil {

    private BenefitsUtil() {
    }

    /**
     * Stores the benefit as the selected one and opens its detail screen, which reads it back.
     */
    public static void seeDetail(MAActivity activity, BenefitData benefitData) {
        User.getInstance().setSelectedBenefitData(activity, benefitData);
        final HashMap<String, String> params = new HashMap<>();
        params.put("HeaderBarTitle", BenefitsSettings.getDetailTitle(benefitData));
        new Logic(activity).transBenefitsDetail(params);
    }
}
