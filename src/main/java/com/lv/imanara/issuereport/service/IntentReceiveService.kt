/*
 * A bound service that relays each start command to every registered callback. Clients bind and
 * register through the stub. Starting the service via createIntent or createPendingIntent
 * broadcasts onReceiveReportIssueIntent to all current registrants, then calls stopSelf. The
 * service never keeps a started state between requests.
 */
package com.lv.imanara.issuereport.service

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException

import com.cookpad.android.issuereporter.IIntentReceiveService
import com.cookpad.android.issuereporter.IIntentReceiveServiceCallback

class IntentReceiveService : Service() {

    companion object {
        /**
         * サービスを起動するための Intent を返します
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, IntentReceiveService::class.java)
        }

        /**
         * サービスを起動するための PendingIntent を返します
         */
        fun createPendingIntent(context: Context, requestCode: Int, flags: Int): PendingIntent {
            val intent = createIntent(context)
            return PendingIntent.getService(context, requestCode, intent, flags)
        }
    }

    /**
     * Callback の管理
     */
    private val callbackList = RemoteCallbackList<IIntentReceiveServiceCallback>()

    /**
     * RemoteCallbackList tracks callbacks by their binder, so registering the same callback twice
     * keeps one entry, and callbacks from dead processes are dropped automatically.
     */
    private val stub = object : IIntentReceiveService.Stub() {
        override fun registerCallback(callback: IIntentReceiveServiceCallback) {
            callbackList.register(callback)
        }

        override fun unregisterCallback(callback: IIntentReceiveServiceCallback) {
            callbackList.unregister(callback)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return stub
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 登録が残っていれば通知
        val count = callbackList.beginBroadcast()
        for (i in 0..count - 1) {
            try {
                // A RemoteException from one client is swallowed so the remaining clients are
                // still notified.
                callbackList.getBroadcastItem(i).onReceiveReportIssueIntent()
            } catch (e: RemoteException) {
                // 無視する
            }
        }
        callbackList.finishBroadcast()
        // stopSelf ends only the started state, and bound clients keep the service alive.
        // START_NOT_STICKY means the system will not recreate it after killing it.
        stopSelf()
        return Service.START_NOT_STICKY
    }
}
