/*
 * Supplies the visibility keywords for the HTML-based info menu of MACommonResourceHtmlActivity:
 * "1" shows an item and null hides it. Public items always get "1", and login-only items get "1"
 * only when Auth0Util reports a login. When logged in, the point-mile exchange item is shown only
 * for stored card numbers that start with one of four prefixes. Screen views go to Google
 * Analytics on start and to the Tracker on resume.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.elvorio.opapp.auth0.Auth0Util;

import io.karte.android.tracking.Tracker;

public class SettingActivity extends MACommonResourceHtmlActivity {

    private static final String SCREEN_NAME = "INFO画面";

    /**
     * Passed straight to addKeyword as null for items that must not be shown.
     */
    private static final String ITEM_HIDDEN_VALUE = null;
    private static final String ITEM_VISIBLE_VALUE = "1";

    /**
     * Compared with the start of PreferencesManager.getLoginTopCardNumber. OpeningActivity resets
     * that number to "0", which matches none of these prefixes.
     */
    private static final String JAL_CARD_PREFIX_1 = "871";
    private static final String JAL_CARD_PREFIX_2 = "872";
    private static final String JAL_CARD_GOLD_PREFIX_1 = "873";
    private static final String JAL_CARD_GOLD_PREFIX_2 = "874";

    @Override
    public void onCreateCalled(final Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        setToolbarTitle(getStr("header_info"));
        setToolbarVisible(true);
    }

    // Edit keyword
    @Override
    protected void onAddingKeywords() {
        // 常に表示
        addKeyword("op_card" , ITEM_VISIBLE_VALUE);
        addKeyword("app_settings"           , ITEM_VISIBLE_VALUE);
        addKeyword("how_to_use_app"         , ITEM_VISIBLE_VALUE);
        addKeyword("faq"                    , ITEM_VISIBLE_VALUE);
        addKeyword("contact"                , ITEM_VISIBLE_VALUE);
        addKeyword("term_of_use"            , ITEM_VISIBLE_VALUE);
        addKeyword("privacy_policy"         , ITEM_VISIBLE_VALUE);

        // Read once and reused for both the exchange item and the login-only list below.
        final boolean isLoggedIn = new Auth0Util(this).isLoggedIn();
        if (isLoggedIn) {
            // Example: a stored number beginning "872" fails the second test, so the item is
            // shown, while "0" passes all four tests and hides it. When logged out, no
            // point_mile_exchange keyword is added at all.
            if (!PreferencesManager.getLoginTopCardNumber().startsWith(JAL_CARD_PREFIX_1)
                    && !PreferencesManager.getLoginTopCardNumber().startsWith(JAL_CARD_PREFIX_2)
                    && !PreferencesManager.getLoginTopCardNumber().startsWith(JAL_CARD_GOLD_PREFIX_1)
                    && !PreferencesManager.getLoginTopCardNumber().startsWith(JAL_CARD_GOLD_PREFIX_2)) {
                // JALカード以外の場合はマイル交換を表示しない
                addKeyword("point_mile_exchange", ITEM_HIDDEN_VALUE);
            } else {
                addKeyword("point_mile_exchange", ITEM_VISIBLE_VALUE);
            }
        }

        // ログイン時のみ表示
        String loginVisibility = ITEM_VISIBLE_VALUE;
        // Every login-only entry below shares this one value.
        if (!isLoggedIn) {
            loginVisibility = ITEM_HIDDEN_VALUE;
        }
        addKeyword("credit_card_usage_details", loginVisibility);
        addKeyword("elvorio_one", loginVisibility);
        addKeyword("canpaign_entry"   , loginVisibility);
        addKeyword("qr_scan"                , loginVisibility);
        addKeyword("favorite_coupon"        , loginVisibility);
        addKeyword("point_history"        , loginVisibility);
        addKeyword("user_settings"          , loginVisibility);
        addKeyword("logout"             , loginVisibility);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Send log (screen name)
        // ※ The log information is input data for tools such as Google Analytics.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // karteにINFOアクセスを計測。
        Tracker.view("GM_OT_04", "メニュー");
    }
}
