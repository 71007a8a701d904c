/*
 * Prepares push notifications by creating the default notification channel and, only when Google
 * Play services report SUCCESS, enqueuing the FCM registration worker.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lv.imanara.core.base.manager.WorkerManager;

/**
 * Firebase Cloud Messaging (プッシュ通知) の準備
 */
public class FCMUtil {

    private FCMUtil() {
    }

    /**
     * 端末で Google Play 開発者サービスが使えるか (FCM はこれがないと動かない)
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        // Any result other than SUCCESS counts as unavailable, including a service that is present
        // but outdated or disabled.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * 通知の受け取りを準備する: 既定の通知チャンネルを作り、FCM トークンのサーバ登録を予約する。
     * Google Play 開発者サービスがない端末ではトークンを取れないので登録しない。
     */
    public static void initFCMMessage(Activity activity) {
        // The channel is created even without Play services. Both calls use the application
        // context so the work does not hold on to the activity.
        NotificationHelper.createDefaultNotificationChannel(activity.getApplicationContext());
        if (isGooglePlayServicesAvailable(activity)) {
            // Enqueues the same worker that MAFirebaseMessagingService.onNewToken enqueues, so
            // registration is requested both at startup and on every token refresh.
            WorkerManager.enqueueMAFCMRegistrationWorker(activity.getApplicationContext());
        } else {
            LogUtil.e("FCMUtil#initFCMMessage Google Play services unavailable");
        }
    }
}
