/*
 * Screen for the first multipurpose page. It titles its toolbar from the multipurpose1 module
 * setting's "title" value and supplies keywords to the MultipurposeActivity base. It reports the
 * screen to analytics on start and records a tracker view on resume.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

import io.karte.android.tracking.Tracker;

public class Multipurpose1Activity extends MultipurposeActivity {
    private static final String SCREEN_NAME = "多目的画面1";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarTitle(ModuleSettingManager.getInstance().getMultipurpose1().getString("title"));
        setToolbarVisible(true);
    }

    @Override
    protected void onAddingKeywords() {
        addKeyword("member_attribute_editor", "1");
        addKeyword("op_card_member_attribute_change", "1");
        addKeyword("op_card_association", "1");
        // The three keywords above are always given "1". When the stored aircard number is exactly
        // "0" or "1", the digital card keyword is passed with null instead of "1"; any other value
        // gets "1".
        if (PreferencesManager.getAircardNumber().equals("0")
                || PreferencesManager.getAircardNumber().equals("1")) {
            addKeyword("op_digital_card_association", null);
        } else {
            addKeyword("op_digital_card_association", "1");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "multipurpose1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.view("GM_OT_08", "ユーザ設定");
    }
}
