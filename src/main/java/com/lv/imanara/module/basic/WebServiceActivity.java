/*
 * Hosts an in-app browser whose start page, request parameters and toolbar options come from the
 * launching Intent's extras. onCreateCalled builds an HTML5WebView, then either restores saved
 * state or calls callInitialRequest. That method reads the extras and lets execInitialRequest
 * choose a GET with appended parameters and headers, or a POST with a form body. The inner
 * InternalBrowserWebViewClient routes navigations (external browser, tel/mailto, intent: links),
 * drives the delayed progress overlay and flags load errors. The OPApp JavaScript bridge is
 * attached only while the page's host is the app host or one of its subdomains, and its callbacks
 * can reload, close with a result or log out.
 */
package com.lv.imanara.module.basic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.MAToast;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.cipher.CreateMd5;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.model.view.component.HTML5WebView;
import com.dortalor.R;
import com.elvorio.opapp.api.AppServerApi;
import com.elvorio.opapp.web.OPAppInterface;
import com.elvorio.opapp.web.OPAppJavascriptInterface;

import io.karte.android.tracking.Tracker;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebServiceActivity extends MAActivity {
    private static final String SCREEN_NAME = "WebView";

    /**
     * 一定時間後にプログレスレイアウトを非表示にするためのハンドラです。
     */
    private final Handler mHandler = new Handler();

    /**
     * プログレスレイアウトを非表示にするランナブル
     */
    private final Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * このActivityと遷移元のActivityで共有するためのURL取得のパラメータ用Key値です。
     */
    public static final String EXTRA_KEY_URL = "url";

    /**
     * このActivityと遷移元のActivityで共有するためのCID利用のフラグ用Key値です。
     * <p>
     * 条件：HTTPメソッドがPOSTの場合のみtrueとし、それ以外は通常GETに適用されるためfalse
     */
    public static final String EXTRA_KEY_APPEND_CID = "appendCID";

    /**
     * 概要：このActivityと遷移元のActivityで共有するためのimanaraID利用フラグ用Key値です。
     */
    public static final String EXTRA_KEY_APPEND_IMANARA_ID = "appendImanaraID";

    /**
     * 概要：このActivityと遷移元のActivityで共有するためのスクラッチIDと端末のID利用フラグ用Key値です。
     * <p>
     * 詳細：WebViewにてスクラッチIDと端末のIDのみ必要な場合、対象画面のURLを取得した際に取得する予定のフラグです。
     * WebView対象画面でスクラッチIDのみ使用する場合はこちらのフラグを使用します。
     */
    public static final String EXTRA_KEY_APPEND_SCRATCH_IDS = "appendScratchIDs";

    /**
     * 概要：このActivityと遷移元のActivityで共有するためのアクセスチェックキー利用フラグ用Key値です。
     * <p>
     * 詳細：認証キーが必要な画面のURLを取得した際に取得する予定のパラメーターです。
     * 認証キーが必要な場合チェックが入ります。いらない場合はfalseが入る。
     */
    public static final String EXTRA_KEY_CHECK_KEY = "checkKey";

    /**
     * 概要：遷移元から渡された AccessToken のKey値です。
     * <p>
     * 詳細：Authorization ヘッダにて AccessToken を渡すために使用する
     */
    public static final String EXTRA_KEY_ACCESS_TOKEN = "accessToken";

    /**
     * このActivityと遷移元のActivityで共有するための戻るボタン表示フラグ用Key値です。
     */
    public static final String EXTRA_KEY_ENABLE_UP_BUTTON = "SHOW_BACK_BUTTON";

    /**
     * 概要：Toolbar のタイトルに表示する文字を保持するためのKey値です。
     * 指定された場合はタイトルを固定し、ページのタイトルで変更しない
     */
    public static final String EXTRA_KEY_TITLE = "TITLE";

    /**
     * 概要：closeWindow で遷移元に返すメッセージを保持するためのKey値です。
     */
    public static final String EXTRA_KEY_CLOSE_WINDOW_MESSAGE = "closeWindowMessage";


    /**
     * 概要：ウィンドウIDを保持するためのKey値です。
     */
    public static final String EXTRA_KEY_WINDOW_ID = "WINDOW_ID";



    // 画面.
    private LinearLayout progressBarLayout;

    /**
     * Created in code rather than inflated from the layout; onCreateCalled adds it to the
     * webview_parent container.
     */
    private HTML5WebView mWebView;
    /**
     * Holds this activity for use inside the anonymous bridge and the WebViewClient, where "this"
     * refers to those objects instead.
     */
    private MAActivity mMAActivity;

    private static final String HTTP_METHOD_POST = "POST";
    private static final String HTTP_METHOD_GET = "GET";

    /**
     * Name under which the bridge object is exposed to page JavaScript; every add and remove call
     * uses it, so the bridge can be attached or detached per page.
     */
    private static final String JAVASCRIPT_APP_NAME = "OPApp";

    /** プログレスを非表示にするまでの遅延時間です。（ミリ秒）*/
    private static final int PROGRESS_DELAY_MILLISECOND = 500;

    /**
     * Callbacks invoked from page JavaScript; attached and detached by host in execInitialRequest,
     * shouldOverrideUrlLoading and onResume.
     */
    private final OPAppJavascriptInterface opAppJavascriptInterface = new OPAppJavascriptInterface(
            this, new OPAppInterface() {
        /**
         * JavaScriptからアクセストークン更新依頼があった場合に、アクセストークンをリフレッシュするためのURLをloadUrlする
         * @param url 読み込むURL
         */
        @Override
        public void refreshToken(String url) {
            // JavaScript interface methods are called on a background thread, so the load is
            // posted to the WebView's own thread.
            mWebView.post( () -> mWebView.loadUrl(url) );
        }

        /**
         * JavaScriptからwebviewをcloseする依頼があった場合に、メッセージを結果としてセットして画面を閉じる
         *
         * @param message 遷移元に返すメッセージ
         */
        @Override
        public void closeWindow(String message) {
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY_CLOSE_WINDOW_MESSAGE, message);
            // The message goes back in an Intent under EXTRA_KEY_CLOSE_WINDOW_MESSAGE, so the
            // activity that started this one can read it from its result.
            setResult(RESULT_OK, intent);
            finish();
        }

        /**
         * JavaScriptからログアウトする依頼があった場合に、画面を閉じてログアウトする
         *
         * @param message JavaScriptから送られた値
         */
        @Override
        public void closeWindowAndLogout(String message) {
            // webviewを廃棄する
            finish();

            // The result map carries Logic.VALUE_CLEAR_REGIST under KEY_RESULT_TYPE, and the
            // logout runs through Logic with this activity after finish has already been
            // requested.
            HashMap<String, String> resultMap = new HashMap<>();
            resultMap.put(Logic.KEY_RESULT_TYPE, Logic.VALUE_CLEAR_REGIST);

            new Logic(mMAActivity).logout(resultMap, message);
        }
    });

    /**
     * Set by onReceivedError and checked in onPageFinished to hide the WebView and show a failure
     * toast; it is cleared only in onCreateCalled.
     */
    private boolean mErrorReceived = false;
    /**
     * True when the launcher passed a non-empty title; page titles then never replace it in
     * onPageStarted or onPageFinished.
     */
    private boolean mFixedTitle = false;
    /**
     * Read from EXTRA_KEY_ENABLE_UP_BUTTON, defaulting to true, and applied again on every resume.
     */
    private boolean mUpButtonEnabled = true;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.web_service_activity);
        mMAActivity = this;

        // Toolbarの構成
        // 遷移元の Activity の情報を取得する
        Intent intent = getIntent();

        final String title = intent.getStringExtra(WebServiceActivity.EXTRA_KEY_TITLE);
        mUpButtonEnabled = intent.getBooleanExtra(WebServiceActivity.EXTRA_KEY_ENABLE_UP_BUTTON, true);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(title);
        setToolbarTitleTextColor();
        toolbar.setVisibility(View.VISIBLE);

        // An empty string counts as no title, so in that case the toolbar follows the titles of
        // the loaded pages.
        if (title != null && !"".equals(title)) {
            mFixedTitle = true;
        }

        progressBarLayout = findViewById(R.id.progress_layout);

        // windowIdの設定
        final String windowId = intent.getStringExtra(WebServiceActivity.EXTRA_KEY_WINDOW_ID);
        // The window id is set only when the extra is present; without it this method sets none.
        if (windowId != null) {
            setWindowId(windowId);
        }

        // タブの表示
        addTabBar();

        mErrorReceived = false;

        // クッキーの有効化
        CookieManager.getInstance().setAcceptCookie(true);

        mWebView = new HTML5WebView(this);
        mWebView.setWebViewClient(new InternalBrowserWebViewClient());

        mWebView.setUserAgentPostfix(getString(R.string.app_identify_name) + "/1.8.0");

        // Downloads are handed through ACTION_VIEW to whatever app handles the URL and MIME type;
        // if none exists, the exception is caught and nothing happens.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
            downloadIntent.setDataAndType(Uri.parse(url), mimetype);
            try {
                startActivity(downloadIntent);
            } catch (ActivityNotFoundException e) {
                // この形式を開けるアプリがない場合ここに来る
            }
        });

        // A view that already has a parent cannot be added to another one, so it is detached first
        // in case it is already attached somewhere.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }

        // If the layout has no webview_parent, the WebView is never placed on screen.
        ViewGroup content = findViewById(R.id.webview_parent);
        if (content != null) {
            content.addView(mWebView);
        }

        // screen_orientation_unspecified が true の場合はリストア処理を行わない
        if ("true".equals(getString(R.string.screen_orientation_unspecified))) {
            // With the orientation resource set to "true", saved state is ignored and the start
            // URL is requested again, even after the activity is recreated.
            callInitialRequest(intent);
        } else {
            // Otherwise a recreated activity gets back its saved WebView history instead of
            // repeating the initial request and its parameters.
            if (savedInstanceState != null) {
                mWebView.restoreState(savedInstanceState);
            } else {
                callInitialRequest(intent);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * 初期リクエストを実行する。
     *
     */
    private void callInitialRequest(Intent intent) {
        // A missing EXTRA_KEY_URL leaves requestUrl null, and execInitialRequest then loads
        // nothing; every flag defaults to false and the token to null.
        final String requestUrl = intent.getStringExtra(EXTRA_KEY_URL);
        final boolean appendCid = intent.getBooleanExtra(EXTRA_KEY_APPEND_CID, false);
        final boolean appendImanaraId = intent.getBooleanExtra(EXTRA_KEY_APPEND_IMANARA_ID, false);
        final boolean appendScratchId = intent.getBooleanExtra(EXTRA_KEY_APPEND_SCRATCH_IDS, false);
        final boolean checkKey = intent.getBooleanExtra(EXTRA_KEY_CHECK_KEY, false);
        final String accessToken = intent.getStringExtra(EXTRA_KEY_ACCESS_TOKEN);

        execInitialRequest(mWebView, requestUrl, appendCid, appendImanaraId, appendScratchId, checkKey, accessToken);
    }

    /**
     * フラグに応じたパラメータを付与して初期URLを読み込む
     */
    private void execInitialRequest(WebView webView, String requestUrl, boolean appendCid, boolean appendImanaraId,
                                    boolean appendScratchId, boolean checkKey, String accessToken) {
        if (requestUrl != null) {
            // ポスト送信するパラメータのリスト
            String httpMethod = HTTP_METHOD_GET;
            StringBuilder postBuilder = new StringBuilder();
            // The bridge is bound only when the start URL is on the app host, so a start page from
            // another host gets no OPApp object.
            if (isAppHostUrl(requestUrl)) {
                // webview独自のJavaScriptオブジェクトと一定のメソッドをバインドします。
                mWebView.addJavascriptInterface(opAppJavascriptInterface, JAVASCRIPT_APP_NAME);
            } else {
                mWebView.removeJavascriptInterface(JAVASCRIPT_APP_NAME);
            }

            // The flags are checked in this order, so appendScratchId wins over the others.
            // Example: appendCid alone gives a POST whose body is the CID pair; appendCid with
            // appendImanaraId gives a POST with the CID pair, then &, then the id pair;
            // appendImanaraId alone gives a GET; no flag gives a GET with an empty parameter
            // string.
            if (appendScratchId) {
                httpMethod = HTTP_METHOD_GET;
                postBuilder.append("a_install_id=");
                postBuilder.append(PreferencesManager.getInstallId());
                postBuilder.append("&");
                postBuilder.append("n_shop_account_app_id=");
                postBuilder.append(getString(R.string.shop_account_app_id));
            } else if (appendImanaraId && appendCid) {
                // CID・MA ID の両方をパラメータに付与
                httpMethod = HTTP_METHOD_POST;
                postBuilder.append(getCIDKeyValue());
                postBuilder.append("&");
                postBuilder.append(getImanaraIDKeyValue());
            } else if (appendCid) {
                httpMethod = HTTP_METHOD_POST;
                postBuilder.append(getCIDKeyValue());
            } else if (appendImanaraId) {
                httpMethod = HTTP_METHOD_GET;
                postBuilder.append(getImanaraIDKeyValue());
            }

            // Used as the URL suffix for a GET and as the form body for a POST.
            final String postString = postBuilder.toString();

            if (httpMethod.equals(HTTP_METHOD_GET)) {
                StringBuilder urlBuilder = new StringBuilder();
                // The parameter string is appended to the URL exactly as built, with no ? or &
                // inserted, so the passed URL must already end where parameters can follow.
                urlBuilder.append(requestUrl);
                urlBuilder.append(postString);
                LogUtil.d("GET URL: " + urlBuilder.toString());

                Map<String, String> additionalHeaders = new HashMap<>();
                // Extra headers are built only on the GET path; a POST carries neither the access
                // check key nor the bearer token.
                if (checkKey) {
                    final String key = AppServerApi.Companion.getAccessCheckKey();
                    additionalHeaders.put("X-OP-Custom001", key);
                }
                // An empty token is treated the same as a missing one, so no Authorization header
                // is added.
                if (accessToken != null && !accessToken.equals("")) {
                    additionalHeaders.put("Authorization", "Bearer " + accessToken);
                }
                webView.loadUrl(urlBuilder.toString(), additionalHeaders);
            }

            if (httpMethod.equals(HTTP_METHOD_POST)) {
                LogUtil.d("POST URL: " + requestUrl);
                LogUtil.d("POST Parameters: " + postString);
                // getBytes() encodes the body with the platform default charset, and postUrl sends
                // it unchanged.
                webView.postUrl(requestUrl, postString.getBytes());
            }
        }
    }

    private void finishProgress() {
        // Hiding is delayed by PROGRESS_DELAY_MILLISECOND (500 ms). If another page starts before
        // then, startProgress cancels this pending hide and the overlay stays up.
        mHandler.postDelayed(progressRun, PROGRESS_DELAY_MILLISECOND);
    }

    /**
     * URLのホストがアプリのホスト（またはそのサブドメイン）かを判定する。
     */
    private boolean isAppHostUrl(String url) {
        if (url == null) {
            return false;
        }
        final String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Matching ignores case and accepts the exact host or a subdomain. With an app host of
        // a.com, A.com and x.a.com match, but xa.com does not, because the suffix check includes
        // the leading dot.
        final String appHost = getString(R.string.one_elvorio_host_name).toLowerCase(Locale.ROOT);
        final String lowerHost = host.toLowerCase(Locale.ROOT);
        return lowerHost.equals(appHost) || lowerHost.endsWith("." + appHost);
    }

    /**
     * プログレスバーを表示します。
     */
    private void startProgress() {
        LogUtil.e("プログレス_START");
        progressBarLayout.setVisibility(View.VISIBLE);
        // Cancels any pending hide from finishProgress, so a redirect or new page arriving within
        // the delay keeps the overlay visible.
        mHandler.removeCallbacks(progressRun);
    }

    private class InternalBrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("shouldOverrideUrlLoading: URL: " + url);
            // App-host navigations keep the bridge and fall through to the scheme checks below,
            // which for an http(s) URL return false so the WebView loads it.
            if (isAppHostUrl(url)) {
                // JavaScriptInterfaceで定義されたオブジェクトと一定のメソッドをバインドします。
                mWebView.removeJavascriptInterface(JAVASCRIPT_APP_NAME);
                mWebView.addJavascriptInterface(opAppJavascriptInterface,
                        JAVASCRIPT_APP_NAME);
            } else {
                mWebView.removeJavascriptInterface(JAVASCRIPT_APP_NAME);
                // MAでコントロールできない領域なので、単にブラウザを起動します。
                WebView.HitTestResult result = view.getHitTestResult();
                // Links to other hosts open in the external browser only when the hit test has a
                // known type and the URL starts with http (which also covers https); otherwise the
                // navigation continues through the checks below with the bridge removed.
                if (result.getType() != WebView.HitTestResult.UNKNOWN_TYPE && url.startsWith("http")) {
                    CoreUtil.startWebBrowser(mMAActivity, url, null, false, null);
                    return true;
                }
            }
            // ファイルの場合は読み込まない
            if (url.startsWith("file:")) {
                // file: URLs are blocked by returning true without loading anything.
                return true;
                // 電話番号やメールの場合はWebView表示にしない
            } else if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                // tel: and mailto: links are handed to the system through ACTION_VIEW instead of
                // being loaded in the WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("intent:")) {
                // use Intent
                Intent intent = null;
                try {
                    // Clearing the component and selector and adding CATEGORY_BROWSABLE limits the
                    // parsed intent to activities that declare themselves browsable, rather than
                    // any explicit target named in the URL.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // ページからはブラウザで開けるアプリのみ起動する
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } catch (URISyntaxException ex) {
                    // 不正なintentが指定された場合ここに来る
                    return true;
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // インストールされていない場合ここに来る
                    Uri uri = Uri.parse("market://details?id="
                            + intent.getPackage());
                    // When no app handles the intent, the store details page for the intent's
                    // package is opened instead.
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } finally {
                    // 該当URLの読み込みを終える。
                    mWebView.stopLoading();
                    // Whatever the outcome, the WebView stops this load and steps back one page if
                    // it has history.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
                return true;
            }
            // Returning false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            LogUtil.d("onReceivedError errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            // Only logs and sets the flag; the visible reaction happens in onPageFinished.
            mErrorReceived = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.d("onPageStarted url:" + url);

            // Visibility is restored at every page start, undoing the GONE set after an earlier
            // error.
            mWebView.setVisibility(View.VISIBLE);
            startProgress();

            // タイトルが固定の場合にはタイトル名を変更しない
            if (!mFixedTitle)
                ((Toolbar)findViewById(R.id.tool_bar)).setTitle(view.getTitle());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d("onPageFinished url:" + url);

            // After an error, the WebView is hidden and a toast is shown in place of the failed
            // page.
            if (mErrorReceived) {
                mWebView.setVisibility(View.GONE);
                MAToast.makeText(view.getContext(), "通信できませんでした", Toast.LENGTH_LONG).show();
            }
            // タイトルが固定の場合にはタイトル名を変更しない
            if (!mFixedTitle)
                ((Toolbar)findViewById(R.id.tool_bar)).setTitle(view.getTitle());
            finishProgress();
        }

        /**
         * ベーシック認証。
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            showBasicAuthenticationDialog(view, handler, host, realm);
        }
    }

    private String getImanaraIDKeyValue() {
        // MA IDの情報をリクエストパラメータに追加
        StringBuilder parameterBuilder = new StringBuilder();
        parameterBuilder.append(getString(R.string.imanara_id_request_parameter_name));
        parameterBuilder.append("=");

        String imanaraId = User.getInstance().getImanaraId();
        // The key array comes from resources. When it has entries, the id is sent through
        // CreateMd5.createImanaraIdCipher; when it is empty, the id is sent as stored.
        int[] crypt = getResources().getIntArray(R.array.imanara_id_crypt_key_array);

        // デフォルトのクライアントの暗号キーが存在する（ID暗号化）
        if(crypt.length > 0) {
            parameterBuilder.append(CreateMd5.createImanaraIdCipher(imanaraId, crypt));
        } else {
            parameterBuilder.append(imanaraId);
        }

        return parameterBuilder.toString();
    }

    private String getCIDKeyValue() {
        // CIDの情報をリクエストパラメータに追加
        StringBuilder parameterBuilder = new StringBuilder();
        parameterBuilder.append(getString(R.string.cid_request_parameter_name));
        parameterBuilder.append("=");

        String cid = User.getInstance().getCID();

        // A null CID yields just the parameter name followed by =.
        if(cid != null) {
            parameterBuilder.append(cid);
        } else {
            parameterBuilder.append("");
        }

        return parameterBuilder.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        enableToolbarUpButton(mUpButtonEnabled);

        if (mWebView != null) {
            // Resumes the WebView and the JavaScript timers paused in onPause; pauseTimers and
            // resumeTimers act on all WebViews in the process, not just this one.
            mWebView.onResume();
            mWebView.resumeTimers();
            // Rebinds the bridge when the current page is on the app host; if getUrl returns null,
            // isAppHostUrl returns false and nothing is bound.
            if (isAppHostUrl(mWebView.getUrl())) {
                mWebView.addJavascriptInterface(opAppJavascriptInterface,
                        JAVASCRIPT_APP_NAME);
            }
        }

        // Screen views are tracked here only for three specific launch titles; any other title
        // sends no event.
        if (getIntent().getStringExtra(EXTRA_KEY_TITLE) != null && getIntent().getStringExtra(EXTRA_KEY_TITLE).equals("よくあるご質問")) {
            // FAQ一覧
            Tracker.view("GM_OT_05", "FAQ一覧");
        } else if (getIntent().getStringExtra(EXTRA_KEY_TITLE) != null && getIntent().getStringExtra(EXTRA_KEY_TITLE).equals("プライバシーステートメント")) {
            // プライバシーステートメント
            Tracker.view("GM_OT_07", "プライバシーステートメント");
        } else if (getIntent().getStringExtra(EXTRA_KEY_TITLE) != null && getIntent().getStringExtra(EXTRA_KEY_TITLE).equals("利用規約等")) {
            // 利用規約
            Tracker.view("GM_CM_02", "利用規約");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("WebServiceActivity onPause called");
        if (mWebView != null) {
            // Pausing stops any load, clears the cache including disk files, pauses timers and
            // closes any full-screen custom view before pausing the WebView.
            mWebView.stopLoading();
            mWebView.clearCache(true);
            mWebView.pauseTimers();
            mWebView.hideCustomView();
            mWebView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        CookieManager.getInstance();
    }

   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves a custom view, then goes back in WebView history, and closes the
        // activity only when there is no history; every back press is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mWebView != null && mWebView.inCustomView()) {
                mWebView.hideCustomView();
                return true;
            }

            if (mWebView != null && mWebView.canGoBack()) {
                // 戻れるならば戻る
                mWebView.goBack();
                return true;
            } else {
                // 戻れない場合は、終了
                this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mWebView != null) {
            // Saves WebView history into the bundle that onCreateCalled restores when the
            // orientation resource is not "true".
            mWebView.saveState(outState);
        }
    }

    /**
     * ベーシック認証。保存済みの認証情報があればそれを利用する。
     *
     */
    private void showBasicAuthenticationDialog(WebView view, HttpAuthHandler handler, String host, String realm) {
        String username = null;
        String password = null;

        // Stored credentials are reused only when the handler allows it and the WebView returns
        // exactly two entries, a username and a password; otherwise DialogUtil asks the user.
        boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();

        if (reuseHttpAuthUsernamePassword && view != null) {
            String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }

        if (username != null && password != null) {
            handler.proceed(username, password);
        } else {
            DialogUtil.showHttpAuthDialog(this, view, handler, host, realm, null, null, null);
        }
    }

}
