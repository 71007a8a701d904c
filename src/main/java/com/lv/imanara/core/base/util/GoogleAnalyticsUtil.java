/*
 * Screen views and events are only written to the debug log under its own tag; nothing is sent off
 * the device. Callers such as the favorite dialogs use send with an action and label.
 * sendIfNeededCustomScreen lets a module setting replace the screen name before it reaches
 * sendScreen.
 */
package com.lv.imanara.core.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.module.data.ModuleSettingData;

/**
 * 画面表示とイベントの計測。
 * 計測SDKは使えないため(配布されていない)、ここでは送信せず、計測内容をログに記録するだけの記録係とする。
 */
public class GoogleAnalyticsUtil {

    private static final String TAG = "GoogleAnalytics";

    private GoogleAnalyticsUtil() {
    }

    /**
     * 画面表示の記録
     */
    public static void sendScreen(Context context, String screenName) {
        // The context is not used. Only the name reaches the log, as "screen: name".
        LogUtil.d(TAG, "screen: " + screenName);
    }

    /**
     * 画面表示の記録。モジュール設定(moduleName)に screen_name があればその名前で、なければ screenName で記録する。
     */
    public static void sendIfNeededCustomScreen(Context context, String screenName, String moduleName) {
        ModuleSettingData setting = ModuleSettingManager.getInstance().getModuleSetting(moduleName);
        // A missing module setting and a missing or empty screen_name both fall back to the
        // caller's name. For example, screen_name "CouponTop" is logged as "screen: CouponTop".
        String customName = setting != null ? setting.getString("screen_name") : null;
        sendScreen(context, TextUtils.isEmpty(customName) ? screenName : customName);
    }

    /**
     * イベント(アクションとラベル)の記録
     */
    public static void send(Context context, String action, String label) {
        // Produces lines like "event: ADD_FAVORITE_top label: 123".
        LogUtil.d(TAG, "event: " + action + " label: " + label);
    }
}
