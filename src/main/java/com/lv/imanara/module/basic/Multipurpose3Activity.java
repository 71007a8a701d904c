/*
 * Multipurpose screen 3: shows the toolbar with a title taken from the multipurpose3 module
 * setting and reports its screen view on each start.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

public class Multipurpose3Activity extends MultipurposeActivity {
    private static final String SCREEN_NAME = "多目的画面3";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        // getString returns null when the setting has no title key.
        setToolbarTitle(ModuleSettingManager.getInstance().getModuleSetting("multipurpose3").getString("title"));
        setToolbarVisible(true);
    }

    @Override
    protected void onAddingKeywords() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends the module key along with the screen name to the analytics helper.
        GoogleAnalyticsUtil.sendIfNeededCustomScreen(getApplicationContext(), SCREEN_NAME, "multipurpose3");
    }
}
