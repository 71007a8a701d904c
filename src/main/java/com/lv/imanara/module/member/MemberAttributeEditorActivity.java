/*
 * Survey screen built on the shared HTML activity: it records that the screen has been shown,
 * configures the toolbar according to which launch extras are present, and reports views to Google
 * Analytics and KARTE. When the stored flag says the screen has not yet been displayed, it fetches
 * Auth0 credentials and sends the access token's subject to KARTE as the user identity. The Up
 * button is disabled unless the multipurpose-1 extra is present, and the opening extra hides the
 * toolbar instead of passing CALL_FROM_INFO to the page.
 */
package com.lv.imanara.module.member;

import android.content.Intent;
import android.os.Bundle;

import com.auth0.android.jwt.JWT;
import com.auth0.android.result.Credentials;
import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.elvorio.opapp.auth0.Auth0Util;
import com.elvorio.opapp.auth0.ExBaseCallback;

import io.karte.android.tracking.Tracker;

import java.util.HashMap;

/**
 * アンケートを表示する為のWebViewを持つActivityクラスです。
 */
public class MemberAttributeEditorActivity extends MACommonResourceHtmlActivity {

    private static final String SCREEN_NAME = "アンケート";

    /**
     * Launch extras; only their presence is checked, so any non-null string value counts.
     */
    public static final String PARAM_KEY_CALL_FROM_OPENING = "KEY_CALL_FROM_OPENING";
    public static final String PARAM_KEY_CALL_FROM_MULTIPURPOSE_1 = "KEY_CALL_FROM_MULTIPURPOSE_1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isCalledFromMMultipurpose1Activity()) {

            // ActionBarのUpボタンを無効にします。
            enableToolbarUpButton(false);
        }

        // アンケート画面が１度は表示された事を保存します。
        PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
    }

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);

        // Toolbarのタイトルを変更します。
        setToolbarTitle(getStr("header_member_attribute_editor"));
        hideTabBar();

        // アンケート画面が未表示の場合、KARTEにユーザー情報を送信します。
        if (PreferencesManager.getIsRegisterMemberNotYetDisplayed()) {
            // Credentials arrive asynchronously; failures are ignored, so no identity is sent in
            // that case.
            Auth0Util.getCredentials(this, new ExBaseCallback() {
                @Override
                public void onSuccess(Credentials credentials) {
                    JWT jwt = new JWT(credentials.getAccessToken());
                    final String oneUID = jwt.getSubject(); // 共通UserID

                    // Built with an anonymous HashMap subclass and an initializer block; user_id,
                    // name and first_login all carry the same subject value.
                    HashMap<String, Object> identifyMap = new HashMap<String, Object>() {
                        {
                            put("page_id", "GM_CM_13");
                            put("user_id", oneUID);
                            put("name", oneUID);
                            put("first_login", oneUID);
                        }
                    };
                    Tracker.identify(identifyMap);
                }

                @Override
                public void onFailure(String msg) {
                    /*no-op*/
                }
            });

        }
    }

    @Override
    protected void onAddingKeywords() {
        Intent intent = getIntent();
        // Launched from the opening flow, the toolbar is hidden and no keyword is added; any other
        // launch, including a null intent, shows the toolbar and adds CALL_FROM_INFO=true for the
        // page.
        if( (intent != null ? intent.getStringExtra(PARAM_KEY_CALL_FROM_OPENING) : null) != null){
            setToolbarVisible(false);
        }else {
            setToolbarVisible(true);
            addKeyword("CALL_FROM_INFO", "true");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set screen name.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so each return to the foreground records another KARTE view.
        Tracker.view("GM_CM_13", SCREEN_NAME);
    }

    /**
     * True only when the intent carries a non-null multipurpose-1 extra; onCreate uses this to
     * keep the Up button enabled.
     */
    public boolean isCalledFromMMultipurpose1Activity(){
        Intent intent = getIntent();
        return (intent != null ? intent.getStringExtra(PARAM_KEY_CALL_FROM_MULTIPURPOSE_1) : null) != null;
    }

}
