/*
 * Shows the point save-and-use menu screen with four buttons: three log a tracking event and open
 * a web page, and one starts the QR scan for gift registration. Buttons are wired first; then, if
 * the user is not logged in, a member-registration dialog is shown on top. onResume records a page
 * view each time the screen comes to the front. Web pages open either by plain URL or through the
 * internal browser with a redirect parameter taken from string resources.
 */
package com.elvorio.opapp.point

import android.os.Bundle
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.util.CoreUtil
import com.lv.imanara.core.module.data.InternalWebBrowserSetting
import com.dortalor.R
import com.dortalor.databinding.ActivityPointSaveAndUseBinding
import com.elvorio.opapp.auth0.Auth0Util
import com.elvorio.opapp.dialog.MemberRegisterDialogCase
import com.elvorio.opapp.dialog.NeedMemberRegisterDialog
import io.karte.android.tracking.Tracker

class PointSaveAndUseActivity : MAActivity() {

    private lateinit var binding: ActivityPointSaveAndUseBinding

    override fun onCreateCalled(savedInstanceState: Bundle?) {

        binding = ActivityPointSaveAndUseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addTabBar()

        // The tracking event is sent before the browser starts, so it is logged even if the page
        // fails to load.
        binding.btnFindPointShop.setOnClickListener {
            Tracker.track(
                "web_view", mapOf(
                    "page_id" to "web_view20",
                    "title" to "貯める・使えるお店を探す"
            ))

            transWeb("https://www.shop-guide.example/services/")
        }
        binding.btnGoingOutPoint.setOnClickListener {
            Tracker.track(
                "web_view", mapOf(
                    "page_id" to "web_view18",
                    "title" to "小田急お出かけポイント"
            ))
            val url = getString(R.string.redirect_param_op_odekake_point)
            transWebWithRedirectParam(url)
        }
        binding.btnGiftRegistration.setOnClickListener {
            Logic(this).transQRScan(null)
        }
        binding.btnPointExchange.setOnClickListener {
            Tracker.track(
                "web_view", mapOf(
                    "page_id" to "web_view19",
                    "title" to "小田急ポイント交換商品"
                ))
            val url = getString(R.string.redirect_param_op_exchange_items)
            transWebWithRedirectParam(url)
        }

        // The check runs after every listener is set, so the buttons are live behind the dialog.
        if (!Auth0Util(this).isLoggedIn()) {
            NeedMemberRegisterDialog(this, MemberRegisterDialogCase.POINT).show(
                supportFragmentManager,
                null
            )
        }
    }

    /**
     * Tracked in onResume, not onCreate, so returning from the browser or the QR scan logs another
     * view.
     */
    override fun onResume() {
        super.onResume()
        Tracker.view("GM_PT_02", "ポイントを貯める・使う")
    }

    private fun transWeb(webURL : String) {
        CoreUtil.startWebBrowser(this, webURL, null, false, null)
    }

    /**
     * Passes no URL, only the redirect parameter, with the up button, both ID appends and the
     * window ID turned off.
     */
    private fun transWebWithRedirectParam(redirectParam: String) {
        val setting = InternalWebBrowserSetting.Builder()
            .setUpButtonEnable(false)
            .setAppendCID(false)
            .setAppendImanaraID(false)
            .setWindowID(null)
            .create()
        CoreUtil.startWebBrowser(this, null, redirectParam, true, setting)
    }
}
