/*
 * Shows a member-card overlay with a barcode and a clock, and remembers an expiry value per card
 * number so the overlay can be built later. update must have stored an expiry for a card before
 * transSideMemberCard can show it. The overlay's views are looked up in whichever activity is
 * passed, and onBackPressed hides it again. One shared instance comes from getInstance, so the
 * stored cards and isShow outlive any single activity.
 */
package com.elvorio.opapp.barcode

import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.util.CoreUtil
import com.lv.imanara.core.base.util.MADateTimeUtil
import com.dortalor.R

class OverlayHelper {

    var isShow = false
    private val cardNumbers = mutableMapOf<String, String>()

    /**
     * Calls with either value null are ignored; a repeated card number overwrites its earlier
     * expiry.
     */
    fun update(cardNumber: String?, expire: String?) {
        if (cardNumber == null || expire == null) {
            return
        }
        cardNumbers[cardNumber] = expire
    }

    fun transSideMemberCard(activity: MAActivity, cardNumber: String?) {
        if (cardNumber == null) {
            return
        }
        // Returns silently if the card has no stored expiry or if any overlay view is missing from
        // the activity's layout.
        val expire = cardNumbers[cardNumber] ?: return
        val overlay = activity.findViewById<View>(R.id.members_card_overlay) ?: return
        val textView = activity.findViewById<TextView>(R.id.barcode_text) ?: return
        val imageView = activity.findViewById<ImageView>(R.id.barcode_image) ?: return
        val chronometer = activity.findViewById<Chronometer>(R.id.chronometer) ?: return
        val closeButton = activity.findViewById<View>(R.id.close_button) ?: return

        overlay.isVisible = true

        // Set textView
        textView.text = activity.getString(R.string.side_barcode_card_number_format, cardNumber)

        // Set imageView
        imageView.setImageBitmap(BarcodeUtil.createBarcodeImage(cardNumber + expire))

        // Set chronometer
        chronometer.setOnChronometerTickListener {
            // Each tick replaces the elapsed-time text with the current JST time.
            it.text = MADateTimeUtil.convertToJSTString(MADateTimeUtil.nowJSTDateTime(), "yyyy/MM/dd HH:mm:ss")
        }
        chronometer.start()

        // Set closeButton event
        closeButton.setOnClickListener {
            CoreUtil.backToUserSetBrightness()
            overlay.isVisible = false
            isShow = false
        }
        // Prevent a touch event
        overlay.setOnTouchListener { _, _ -> true }
        isShow = true
    }

    /**
     * Returns true only when it hid a visible overlay, so the caller can treat back as handled.
     * Returns false if the overlay is missing or already gone. isShow is cleared in every case.
     */
    fun onBackPressed(activity: MAActivity): Boolean {
        isShow = false
        val overlay = activity.findViewById<View>(R.id.members_card_overlay) ?: return false
        activity.findViewById<Chronometer>(R.id.chronometer)?.stop()
        return if (overlay.isGone) {
            false
        } else {
            CoreUtil.backToUserSetBrightness()
            overlay.isGone = true
            true
        }
    }

    companion object {
        private var instance: OverlayHelper? = null

        /**
         * Lazily creates the shared helper, checking again inside the lock before creating it.
         */
        fun getInstance(): OverlayHelper {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = OverlayHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
