/*
 * A headless fragment that, while its activity is resumed, shows the report notification and binds
 * to IntentReceiveService, registering an AIDL callback once connected. When the service
 * broadcasts, the callback asks the host activity to take a screenshot, but only if the activity
 * implements ScreenshotEnableActivity. onPause cancels the notification and unbinds, so the whole
 * cycle repeats on every resume. The companion's apply attaches at most one instance per activity,
 * found by tag.
 */
package com.lv.imanara.issuereport.fragment

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.cookpad.android.issuereporter.IIntentReceiveService
import com.cookpad.android.issuereporter.IIntentReceiveServiceCallback
import com.lv.imanara.issuereport.R
import com.lv.imanara.issuereport.ReportNotification
import com.lv.imanara.issuereport.ScreenshotEnableActivity
import com.lv.imanara.issuereport.service.IntentReceiveService

import java.io.IOException

/**
 * Report Issue Intent をリッスンし、スクリーンショットを撮影します
 */
class IssueReportFragment : BaseFragment() {

    /**
     * サービス
     */
    private var intentReceiveService: IIntentReceiveService? = null

    /**
     * The service invokes this through the binder. An IOException from the screenshot is turned
     * into a short failure toast instead of propagating.
     */
    private val callback: IIntentReceiveServiceCallback = object : IIntentReceiveServiceCallback.Stub() {
        override fun onReceiveReportIssueIntent() {
            try {
                takeScreenshotAndSend()
            } catch(e: IOException) {
                Toast.makeText(activity, R.string.report_failed_to_take_screenshot, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A null binder leaves intentReceiveService untouched and registers nothing.
            service ?: return
            intentReceiveService = IIntentReceiveService.Stub.asInterface(service)
            try {
                intentReceiveService?.registerCallback(callback)
            } catch (e: RemoteException) {
                // If registration fails, the reference is cleared so the rest of the fragment does
                // not keep a service it could not register with.
                intentReceiveService = null
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            intentReceiveService = null
        }
    }

    override fun onResume() {
        super.onResume()
        // If the fragment has no activity, both the notification and the bind are skipped. onPause
        // applies the same check before cancelling and unbinding.
        activity?.let {
            ReportNotification.show(it)

            bindService(
                IntentReceiveService.createIntent(it),
                serviceConnection,
                Context.BIND_AUTO_CREATE)
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.let {
            ReportNotification.cancel(it)
            unbindService(serviceConnection)
        }
    }

    /**
     * For any other activity type this does nothing, with no error or toast.
     */
    private fun takeScreenshotAndSend() {
        val activity = activity

        if (activity is ScreenshotEnableActivity) {
            activity.takeScreenshot()
        }
    }

    companion object {

        private val FRAGMENT_TAG = "IssueReportFragment"

        fun newInstance(): IssueReportFragment {
            val args = Bundle()
            val fragment = IssueReportFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * When the tag already finds a fragment, that instance is returned unchanged. Otherwise a
         * new one is added without a container view. commit() only schedules the add, so
         * findFragmentByTag sees it only after the transaction has run.
         */
        fun apply(activity: AppCompatActivity): IssueReportFragment {
            val fm = activity.supportFragmentManager

            var fragment = fm.findFragmentByTag(FRAGMENT_TAG)

            return if (fragment != null) {
                // This cast throws if a fragment of another type holds the same tag.
                fragment as IssueReportFragment
            } else {
                fragment = newInstance()
                val transaction = fm.beginTransaction()
                transaction.add(fragment, FRAGMENT_TAG)
                transaction.commit()

                fragment
            }
        }
    }
}
