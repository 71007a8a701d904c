/*
 * Screen for the second multipurpose page, titled from the multipurpose2 module setting's "title"
 * value. Its keywords depend on the logged-in top card number: whether that number starts with one
 * of eighteen three-digit prefixes decides which of two keywords receives "1". Like the first
 * multipurpose screen, it reports the screen to analytics in onStart and records a tracker view in
 * onResume, here with its own screen IDs.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

import io.karte.android.tracking.Tracker;

public class Multipurpose2Activity extends MultipurposeActivity {
    private static final String SCREEN_NAME = "多目的画面2";

    /**
     * Each prefix group comes as a _1/_2 pair. A number counts as a credit card if it starts with
     * any of them, so a new prefix takes effect only once it is also added to the condition in
     * onAddingKeywords.
     */
    private static final String JAL_CARD_PREFIX_1 = "871";
    private static final String JAL_CARD_PREFIX_2 = "872";
    private static final String JAL_CARD_GOLD_PREFIX_1 = "873";
    private static final String JAL_CARD_GOLD_PREFIX_2 = "874";
    private static final String JCB_CARD_PREFIX_1 = "831";
    private static final String JCB_CARD_PREFIX_2 = "832";
    private static final String JCB_CARD_GOLD_PREFIX_1 = "833";
    private static final String JCB_CARD_GOLD_PREFIX_2 = "834";
    private static final String MASTER_MEMBERS_CARD_PREFIX_1 = "861";
    private static final String MASTER_MEMBERS_CARD_PREFIX_2 = "862";
    private static final String MASTER_CARD_PREFIX_1 = "851";
    private static final String MASTER_CARD_PREFIX_2 = "852";
    private static final String MASTER_CARD_GOLD_PREFIX_1 = "853";
    private static final String MASTER_CARD_GOLD_PREFIX_2 = "854";
    private static final String VISA_CARD_PREFIX_1 = "841";
    private static final String VISA_CARD_PREFIX_2 = "842";
    private static final String VISA_CARD_GOLD_PREFIX_1 = "843";
    private static final String VISA_CARD_GOLD_PREFIX_2 = "844";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarTitle(ModuleSettingManager.getInstance().getMultipurpose2().getString("title"));
        setToolbarVisible(true);
    }

    @Override
    protected void onAddingKeywords() {
        // The card number is used as stored, with startsWith on its first digits. A number shorter
        // than three characters matches no prefix and falls to the else branch.
        String cardNumber = PreferencesManager.getLoginTopCardNumber();

        // クレジットカード
        if (cardNumber.startsWith(JAL_CARD_PREFIX_1)
                || cardNumber.startsWith(JAL_CARD_PREFIX_2)
                || cardNumber.startsWith(JAL_CARD_GOLD_PREFIX_1)
                || cardNumber.startsWith(JAL_CARD_GOLD_PREFIX_2)
                || cardNumber.startsWith(JCB_CARD_PREFIX_1)
                || cardNumber.startsWith(JCB_CARD_PREFIX_2)
                || cardNumber.startsWith(MASTER_MEMBERS_CARD_PREFIX_1)
                || cardNumber.startsWith(MASTER_MEMBERS_CARD_PREFIX_2)
                || cardNumber.startsWith(MASTER_CARD_PREFIX_1)
                || cardNumber.startsWith(MASTER_CARD_PREFIX_2)
                || cardNumber.startsWith(VISA_CARD_PREFIX_1)
                || cardNumber.startsWith(VISA_CARD_PREFIX_2)
                || cardNumber.startsWith(JCB_CARD_GOLD_PREFIX_1)
                || cardNumber.startsWith(JCB_CARD_GOLD_PREFIX_2)
                || cardNumber.startsWith(MASTER_CARD_GOLD_PREFIX_1)
                || cardNumber.startsWith(MASTER_CARD_GOLD_PREFIX_2)
                || cardNumber.startsWith(VISA_CARD_GOLD_PREFIX_1)
                || cardNumber.startsWith(VISA_CARD_GOLD_PREFIX_2)) {
            // Exactly one of the two keywords gets "1" and the other null. Both branches must keep
            // setting both names, including the capital C in digital_and_point_Card.
            addKeyword("credit_card", "1");
            addKeyword("digital_and_point_Card", null);

        } else {
            addKeyword("credit_card", null);
            addKeyword("digital_and_point_Card", "1");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "multipurpose2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.view("GM_OT_10", "会員属性変更画面");
    }
}
