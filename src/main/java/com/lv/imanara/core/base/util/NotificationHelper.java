/*
 * Creates the app's default notification channel from string resources on Android 8 and later; the
 * only member is a static method, and the private constructor stops instances.
 */
package com.lv.imanara.core.base.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dortalor.R;

/**
 * 通知チャンネルの管理
 */
public class NotificationHelper {

    private NotificationHelper() {
    }

    /**
     * プッシュ通知用の既定チャンネル(R.string.notification_channel_id)を作る。作成済みなら名前だけ更新される。
     * Android 8 未満はチャンネルがないので何もしない。
     */
    public static void createDefaultNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // IMPORTANCE_DEFAULT takes effect only when the channel is new; for an existing id Android
        // keeps the importance the user has set.
        NotificationChannel channel = new NotificationChannel(
                context.getString(R.string.notification_channel_id),
                context.getString(R.string.notification_channel_title),
                NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }
}
