/*
 * Posts and removes one ongoing issue-report notification. show creates the channel when it is
 * missing, builds the notification around the pending intent from
 * IntentReceiveService.createPendingIntent, and posts it under NOTIFICATION_ID. cancel removes it
 * by that same id. Because the id is fixed, a second show replaces the first notification instead
 * of adding another.
 */
package com.lv.imanara.issuereport

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lv.imanara.issuereport.service.IntentReceiveService

/**
 * 不具合報告の常駐通知。タップすると IntentReceiveService が起動し、表示中の画面へ報告を依頼する。
 */
object ReportNotification {

    private const val NOTIFICATION_ID = 0x1550
    /**
     * With FLAG_UPDATE_CURRENT, an existing pending intent with this request code is updated
     * rather than a new one being created.
     */
    private const val REQUEST_CODE = 0

    fun show(activity: Activity) {
        val context = activity.applicationContext
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = context.getString(R.string.notification_channel_id)
        // 通知チャンネルがまだなければ作る(Android 8以降はチャンネルのない通知は表示されない)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        }
        // setOngoing(true) keeps the user from swiping the notification away, so it stays until
        // cancel removes it.
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_sentiment_dissatisfied_black_24dp)
            .setContentTitle(context.getString(R.string.report_notification_title))
            .setContentText(context.getString(R.string.report_notification_description))
            .setOngoing(true)
            .setContentIntent(IntentReceiveService.createPendingIntent(context, REQUEST_CODE,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    fun cancel(activity: Activity) {
        val manager = activity.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(NOTIFICATION_ID)
    }
}
