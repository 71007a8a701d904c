/*
 * Shows the introduction page full screen, without toolbar or tab bar, and records a screen view.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;

/**
 * アプリ内導入説明(共通リソース版)。html/IntroductionActivity.html を全画面で表示する。
 * ページの最後のボタンが Logic.didFinishIntroductionView を呼ぶと、RESULT_OK で閉じる。
 */
public class IntroductionActivity extends MACommonResourceHtmlActivity {

    private static final String SCREEN_NAME = "アプリ内導入説明";

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarVisible(false);
        hideTabBar();
    }

    /**
     * Empty, so this screen adds no keywords.
     */
    @Override
    protected void onAddingKeywords() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen sends the view again.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }
}
