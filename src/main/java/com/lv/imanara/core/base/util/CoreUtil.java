/*
 * Static helpers for screen and device actions: User-Agent building, temporary full brightness,
 * and launching dialer, mail, store, other apps and web pages. The brightness methods share static
 * state: the activity currently raised, held weakly, its brightness before raising, and a reset
 * runnable posted to the main-thread handler. raiseBrightness restores any other raised activity
 * before saving the new one's value. Because of this, at most one window is raised at a time, and
 * backToUserSetBrightness always returns it to its pre-raise value. startWebBrowser builds the
 * final URL from url and redirectParam, then opens it externally or in WebServiceActivity.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dortalor.R;
import com.lv.imanara.core.module.data.InternalWebBrowserSetting;

import java.lang.ref.WeakReference;

/**
 * 画面・端末機能まわりの共通処理
 */
public class CoreUtil {

    /** アプリ内ブラウザ(WebServiceActivity)の requestCode。閉じたときのメッセージを MAActivity が受け取る */
    public static final int REQUEST_CODE_WEB_BROWSER = 1200;

    /** アプリ内ブラウザの画面と、その画面が読むインテントのキー(EXTRA_KEY_*) */
    private static final String WEB_SERVICE_ACTIVITY = "com.lv.imanara.module.basic.WebServiceActivity";
    /**
     * These extra names must match the keys WebServiceActivity reads, since the activity is
     * addressed only by its class-name string below.
     */
    private static final String EXTRA_KEY_URL = "url";
    private static final String EXTRA_KEY_TITLE = "TITLE";
    private static final String EXTRA_KEY_ENABLE_UP_BUTTON = "SHOW_BACK_BUTTON";
    private static final String EXTRA_KEY_APPEND_CID = "appendCID";
    private static final String EXTRA_KEY_APPEND_IMANARA_ID = "appendImanaraID";
    private static final String EXTRA_KEY_WINDOW_ID = "WINDOW_ID";
    private static final String EXTRA_KEY_CHECK_KEY = "checkKey";
    private static final String EXTRA_KEY_ACCESS_TOKEN = "accessToken";

    /** brightnessIncrease で上げた明るさを自動で戻すまでの時間 */
    private static final long BRIGHTNESS_RESET_DELAY_MILLIS = 60 * 1000;

    /**
     * Bound to the main looper, so the delayed reset runs on the UI thread, where window
     * attributes may be changed.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks can cancel the pending reset no matter which
     * call posted it.
     */
    private static final Runnable sBrightnessReset = CoreUtil::backToUserSetBrightness;

    /** 明るさを上げている画面と、上げる前の明るさ */
    private static WeakReference<Activity> sBrightActivity;
    /**
     * Only meaningful while sBrightActivity is set. It is overwritten only when a different
     * activity is raised.
     */
    private static float sUserBrightness;

    private CoreUtil() {
    }

    /**
     * "#RRGGBB" / "#AARRGGBB" の色コードを色値にする
     */
    public static int createColorCode(String colorCode) {
        // Color.parseColor throws IllegalArgumentException for an unknown format or a null string.
        // The caller must pass a valid code such as "#FF0000".
        return Color.parseColor(colorCode);
    }

    /**
     * API・Webへのリクエストに付ける User-Agent (端末の User-Agent に アプリのパッケージ名/バージョン を付けたもの)
     */
    public static String getUserAgent(Context context) {
        String versionName;
        try {
            // If the package lookup fails, the version part is left empty, so the result ends in
            // "package/".
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        String systemAgent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(systemAgent)) {
            // Used only when the system property is missing or empty. It builds a minimal agent
            // from the OS release and device model.
            systemAgent = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        }
        // The result is the agent, a space, the package name, a slash and the versionName.
        return systemAgent + " " + context.getPackageName() + "/" + versionName;
    }

    /**
     * 画面を最大の明るさにする。しばらくすると、または backToUserSetBrightness で元に戻る。
     */
    public static void brightnessIncrease(Activity activity) {
        raiseBrightness(activity);
        // Any earlier pending reset was removed inside raiseBrightness, so only this one 60000 ms
        // timer is live. Raising again within the minute restarts the full minute.
        sHandler.postDelayed(sBrightnessReset, BRIGHTNESS_RESET_DELAY_MILLIS);
    }

    /**
     * 画面を最大の明るさにする。backToUserSetBrightness を呼ぶまで戻さない。
     */
    public static void brightnessIncreaseForever(Activity activity) {
        // raiseBrightness cancels any pending timed reset, so calling this after
        // brightnessIncrease keeps the screen bright indefinitely.
        raiseBrightness(activity);
    }

    /**
     * 上げた明るさを、上げる前の明るさに戻す。上げていなければ何もしない。
     */
    public static void backToUserSetBrightness() {
        // Cancelled first so a later timed reset cannot fire after this manual one has already
        // cleared the state.
        sHandler.removeCallbacks(sBrightnessReset);
        Activity activity = sBrightActivity != null ? sBrightActivity.get() : null;
        // Cleared before restoring, so a second call does nothing. A raised activity that has been
        // garbage-collected is simply forgotten.
        sBrightActivity = null;
        if (activity != null) {
            setBrightness(activity, sUserBrightness);
        }
    }

    private static void raiseBrightness(Activity activity) {
        sHandler.removeCallbacks(sBrightnessReset);
        Activity current = sBrightActivity != null ? sBrightActivity.get() : null;
        // Raising the same activity twice keeps the value saved the first time. Otherwise the
        // second call would save the already-full 1.0 and "restore" to full.
        if (current != activity) {
            // Returns the previously raised window to its own saved brightness before its saved
            // value is replaced, so only one window is ever raised.
            backToUserSetBrightness();
            // Often BRIGHTNESS_OVERRIDE_NONE (-1), meaning the window follows the system setting.
            // Restoring that value hands control back to the system.
            sUserBrightness = activity.getWindow().getAttributes().screenBrightness;
            sBrightActivity = new WeakReference<>(activity);
        }
        setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    private static void setBrightness(Activity activity, float brightness) {
        // setAttributes is needed for the change to apply. Editing the returned params alone does
        // not update the window.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 電話番号をダイヤル画面に入れて開く
     */
    public static void callTelephone(Activity activity, String tel) {
        // ACTION_DIAL only pre-fills the dialer. The user still places the call, so no call
        // permission is involved.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    public static void copyStringToClipBoard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is used as both the clip label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /**
     * アプリ内ファイルに保存したオブジェクト(ファイル名)を削除する
     */
    public static void deleteSerialData(Context context, String fileName) {
        // The name refers to a file in the app's private files directory. A missing file is not an
        // error.
        context.deleteFile(fileName);
    }

    /**
     * メール作成画面を宛先・件名・本文を入れて開く
     */
    public static void sendMail(Activity activity, String to, String title, String text) {
        // A null recipient becomes a bare "mailto:", so the composer opens with subject and body
        // but no address.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to != null ? to : "")));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    /**
     * このアプリのストアページを開く。ストアアプリがなければブラウザで開く。
     */
    public static void startGooglePlay(Activity activity) {
        String appId = activity.getPackageName();
        try {
            // The market scheme throws ActivityNotFoundException when no store app handles it.
            // Only then is the web page of the store opened.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    /**
     * 他のアプリ(パッケージ名、クラス名があればその画面)を起動する。インストールされていなければ
     * dlSite を、なければストアのページを開く。
     */
    public static void startOtherAppli(Activity activity, String packageName, String className, String dlSite) {
        PackageManager pm = activity.getPackageManager();
        Intent intent;
        if (!TextUtils.isEmpty(className)) {
            // With a class name, an explicit MAIN intent targets that exact screen. Otherwise the
            // package's launcher intent is used, which is null when the package is not installed.
            intent = new Intent(Intent.ACTION_MAIN).setClassName(packageName, className);
        } else {
            intent = pm.getLaunchIntentForPackage(packageName);
        }
        // resolveActivity returns null when the target is not installed or the class does not
        // exist. Either case falls through to the download path.
        if (intent != null && intent.resolveActivity(pm) != null) {
            activity.startActivity(intent);
            return;
        }
        // An empty dlSite uses the market link. A failure to open either link triggers the store
        // web-page fallback below.
        String url = !TextUtils.isEmpty(dlSite) ? dlSite : "market://details?id=" + packageName;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Webページを開く。url がなく redirectParam があればリダイレクタ(R.string.ma_baas_redirector_url)に
     * その値を付けた URL を、両方あれば url に redirect_param パラメータを付けた URL を開く。internal が true ならアプリ内ブラウザ(WebServiceActivity)で settings に
     * 従って開き、false なら端末のブラウザで開く。
     */
    public static void startWebBrowser(Activity activity, String url, String redirectParam, boolean internal,
                                       InternalWebBrowserSetting settings) {
        String targetUrl = url;
        if (!TextUtils.isEmpty(redirectParam)) {
            if (TextUtils.isEmpty(url)) {
                // With no url, the encoded redirectParam is appended directly to the redirector
                // base string from resources.
                targetUrl = activity.getString(R.string.ma_baas_redirector_url) + Uri.encode(redirectParam);
            } else {
                // Chooses the separator from whether url already has a query. For example, "page"
                // with value "a b" becomes "page?redirect_param=a%20b", and "page?x=1" becomes
                // "page?x=1&redirect_param=a%20b".
                targetUrl = url + (url.contains("?") ? "&" : "?") + "redirect_param=" + Uri.encode(redirectParam);
            }
        }
        // Reached when both url and redirectParam are empty. Nothing opens, and only an error is
        // logged.
        if (TextUtils.isEmpty(targetUrl)) {
            LogUtil.e("CoreUtil#startWebBrowser no url");
            return;
        }
        LogUtil.d("CoreUtil#startWebBrowser url:" + targetUrl + " internal:" + internal);

        if (!internal) {
            try {
                // A missing browser is only logged, so the caller gets no signal that nothing
                // opened.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
            } catch (ActivityNotFoundException e) {
                LogUtil.e("CoreUtil#startWebBrowser " + e);
            }
            return;
        }

        // The activity is addressed by the string in WEB_SERVICE_ACTIVITY, so renaming or moving
        // that class means updating the constant.
        Intent intent = new Intent().setClassName(activity, WEB_SERVICE_ACTIVITY);
        intent.putExtra(EXTRA_KEY_URL, targetUrl);
        // With null settings no options are attached, and the activity applies whatever it does
        // when the extras are absent.
        if (settings != null) {
            intent.putExtra(EXTRA_KEY_TITLE, settings.getTitle());
            intent.putExtra(EXTRA_KEY_ENABLE_UP_BUTTON, settings.isUpButtonEnable());
            intent.putExtra(EXTRA_KEY_APPEND_CID, settings.isAppendCID());
            intent.putExtra(EXTRA_KEY_APPEND_IMANARA_ID, settings.isAppendImanaraID());
            intent.putExtra(EXTRA_KEY_WINDOW_ID, settings.getWindowID());
            intent.putExtra(EXTRA_KEY_CHECK_KEY, settings.getCheckKeyIsNeeded());
            intent.putExtra(EXTRA_KEY_ACCESS_TOKEN, settings.getAccessToken());
        }
        // Started for a result with REQUEST_CODE_WEB_BROWSER so the calling screen can pick up the
        // message returned when the browser closes.
        activity.startActivityForResult(intent, REQUEST_CODE_WEB_BROWSER);
    }
}
