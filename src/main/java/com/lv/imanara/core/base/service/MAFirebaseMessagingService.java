/*
 * Turns incoming push data messages into tappable notifications and asks for re-registration when
 * the device token changes. onMessageReceived is a gate: data must be present and the push setting
 * on, which showGCMSettingDlg writes. Past it, the routing fields go into a Bundle for
 * OpeningActivity through a PendingIntent. Title and message shape the notification, which is
 * posted on the default channel. onNewToken only enqueues the registration worker, the same worker
 * FCMUtil.initFCMMessage enqueues at startup.
 */
package com.lv.imanara.core.base.service;

import android.app.PendingIntent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dortalor.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.manager.WorkerManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.NotificationHelper;
import com.lv.imanara.module.basic.OpeningActivity;

import java.util.Map;

/**
 * プッシュメッセージの受信。メッセージのデータ (command, pushId, pushIdType, title, message) を既定チャンネルの
 * 通知にし、通知のタップで OpeningActivity を起動する (データは "this_is_FCM_key" の Bundle で渡る)。
 * トークンが新しくなったときは MA-BaaS への登録を予約する。
 */
public class MAFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * These names are both the keys read from the message data and the keys written into the
     * Bundle, so the sender's field names and the names OpeningActivity reads must match them.
     */
    public static final String KEY_COMMAND = "command";
    public static final String KEY_PUSH_ID = "pushId";
    public static final String KEY_PUSH_ID_TYPE = "pushIdType";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";

    @Override
    public void onNewToken(String token) {
        // The new token string is not passed on. The enqueued worker is left to do the
        // registration.
        WorkerManager.enqueueMAFCMRegistrationWorker(getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        LogUtil.d("MAFirebaseMessagingService onMessageReceived " + data);
        // プッシュ通知設定がOFFの場合は表示しない
        if (data.isEmpty() || !PreferencesManager.getGCMCheckKey()) {
            // Returning here also skips the new-history flag, so a suppressed or empty message
            // leaves the push box marked as having nothing new.
            return;
        }
        // プッシュBOXに新着あり
        PreferencesManager.setNewlyPushHistoryFlag(true);

        // Only the three routing fields travel to OpeningActivity. Title and message are used just
        // for display, and a key absent from the data is stored as null.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMAND, data.get(KEY_COMMAND));
        bundle.putString(KEY_PUSH_ID, data.get(KEY_PUSH_ID));
        bundle.putString(KEY_PUSH_ID_TYPE, data.get(KEY_PUSH_ID_TYPE));
        // The cast keeps only the low 32 bits of the millisecond clock, so the value can be
        // negative. For example, 4294967297 becomes 1. It changes every millisecond, giving each
        // notification its own id.
        int notificationId = (int) System.currentTimeMillis();
        // The id doubles as the request code, so each notification gets its own PendingIntent
        // rather than FLAG_UPDATE_CURRENT overwriting an earlier one's extras. FLAG_IMMUTABLE is
        // required on recent Android versions.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId,
                OpeningActivity.createNewTaskIntent(this, bundle),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = data.get(KEY_TITLE);
        String message = data.get(KEY_MESSAGE);
        // The channel must exist before posting on Android 8 and later, or the notification is not
        // shown. It is created on every message, which also covers a first push before the app has
        // run setup.
        NotificationHelper.createDefaultNotificationChannel(getApplicationContext());
        // An empty or missing title falls back to the app name. The message is also set as big
        // text so long bodies expand instead of being cut to one line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManagerCompat.from(this).notify(notificationId, builder.build());
    }
}
