/*
 * Links the user's air card to their account. The register button first fetches credentials
 * through Auth0Util, then passes the access token to AppServerApi.linkAirCard, whose Rx observer
 * picks the dialog to show. On completion the stored card number is replaced by
 * OneIdUtil.HAS_OP_CARD_LINKED, the security code is removed and SuccessAlertDialogFragment
 * appears. On error, ErrorAlertDialogFragment gets the HTTP status, or null when there is none. A
 * credentials failure shows an inline alert, and the toolbar arrow, back key and most dialog
 * buttons all start Multipurpose1Activity and finish the host.
 */
package com.elvorio.opapp.card

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.auth0.android.result.Credentials
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.PreferencesManager
import com.lv.imanara.core.base.util.LogUtil
import com.lv.imanara.module.basic.Multipurpose1Activity
import com.dortalor.R
import com.dortalor.databinding.FragmentAirCardLinkBinding
import com.elvorio.opapp.api.AppServerApi
import com.elvorio.opapp.api.entity.response.LinkAirCardResponse
import com.elvorio.opapp.auth0.Auth0Util
import com.elvorio.opapp.auth0.ExBaseCallback
import com.elvorio.opapp.oneid.OneIdCheckActivity
import com.elvorio.opapp.oneid.OneIdUtil

import io.karte.android.tracking.Tracker

import retrofit.RetrofitError

import rx.Observer

/**
 * Holds no fields; each tap builds a fresh callback and observer that capture this fragment for
 * context checks and dialog display.
 */
class AirCardLinkFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_air_card_link, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every listener and text below is set up only when a binding is returned.
        DataBindingUtil.bind<FragmentAirCardLinkBinding>(view)?.let {
            it.toolBar.apply {
                // The up arrow does not pop the back stack; it opens Multipurpose1Activity and
                // finishes the host, the same as the back key handler below.
                val onClickListener: View.OnClickListener = View.OnClickListener {
                    startActivity(Intent(activity, Multipurpose1Activity::class.java))
                    requireActivity().finish()
                }
                setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
                setNavigationOnClickListener(onClickListener)
            }
            // Only the down event is consumed, so one press starts the activity once; a view's key
            // listener fires only while that view has focus.
            view.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {

                    startActivity(Intent(activity, Multipurpose1Activity::class.java))
                    requireActivity().finish()
                    return@setOnKeyListener true
                } else {
                    return@setOnKeyListener false
                }
            }
            // Without this focus, even in touch mode, the back key listener above would never
            // receive events.
            view.isFocusableInTouchMode = true
            view.requestFocus()

            // Shows whatever value is stored, which after a successful link is the marker written
            // in onCompleted rather than a card number.
            it.text.text = PreferencesManager.getAircardNumber()
            it.registerButton.setOnClickListener {
                val context: Context = requireContext()
                val callback = object : ExBaseCallback {
                    // Runs once credentials are available; only their access token is used.
                    override fun onSuccess(payload: Credentials) {
                            val observer = object : Observer<LinkAirCardResponse> {
                                // Success is judged by onCompleted, not onNext, so the response
                                // body is ignored; under the RxJava 1 contract onCompleted and
                                // onError exclude each other, so exactly one result dialog
                                // follows.
                                override fun onCompleted() {
                                    // Both writes happen before the dialog, so the link state is
                                    // stored even when showResultDialog skips a detached fragment.
                                    PreferencesManager.setAircardNumber(OneIdUtil.HAS_OP_CARD_LINKED)
                                    PreferencesManager.removeAircardSecurityCode()
                                    val dialog = SuccessAlertDialogFragment()
                                    showResultDialog(dialog)
                                }

                                override fun onError(e: Throwable?) {
                                    LogUtil.e(e.toString())

                                    // A RetrofitError with a response carries the HTTP status, for
                                    // example 429 selects the 429 message; a failure without a
                                    // response, or any other Throwable, passes null and gets the
                                    // generic message.
                                    if (e is RetrofitError && e.response != null) {
                                        val status = e.response.status
                                        val dialog = ErrorAlertDialogFragment(status)
                                        showResultDialog(dialog)
                                    } else {
                                        val dialog = ErrorAlertDialogFragment(null)
                                        showResultDialog(dialog)
                                    }
                                }

                                override fun onNext(t: LinkAirCardResponse?) {
                                }
                            }
                            // A null access token makes the !! throw, which is caught and only
                            // logged here, so no dialog appears.
                            try {
                                // Skips the request when the fragment was detached while
                                // credentials were being fetched.
                                if (this@AirCardLinkFragment.context != null) {
                                    AppServerApi.linkAirCard(
                                        accessToken = payload.accessToken!!,
                                        observer = observer
                                    )
                                }
                            } catch (e: Exception) {
                                LogUtil.v(e.toString())
                            }
                    }

                    // Reached when credentials cannot be obtained; the error text is only logged,
                    // and the user can choose OneIdCheckActivity or an outside web page.
                    override fun onFailure(error: String) {
                        LogUtil.v(error.toString())
                        // Captured once; it is null when the fragment is detached, and then only
                        // the logs remain.
                        val activity = activity
                        if (activity != null) {
                            // runOnUiThread builds the dialog on the main thread whichever thread
                            // delivers the callback.
                            activity.runOnUiThread {
                                AlertDialog.Builder(activity)
                                    .setMessage(R.string.link_air_card_renew_access_token_error_dialog_message)
                                    .setNegativeButton(
                                        R.string.dialog_close
                                    ) { _, _ ->
                                        startActivity(
                                            Intent(activity, OneIdCheckActivity::class.java)
                                        )
                                        activity?.let{
                                            it.finish()
                                        }
                                    }
                                    .setPositiveButton(
                                        R.string.dialog_detail
                                    ) { _, _ ->
                                        this@AirCardLinkFragment.context?.let {
                                            // transWebContents needs an MAActivity; in any other
                                            // host the button only closes the dialog.
                                            val maActivity = it as? MAActivity ?: return@setPositiveButton
                                            // The outside URL goes under the PARAM_KEY_OUTSIDE_URL
                                            // key, the same value the 401 and 403 error dialogs
                                            // pass.
                                            Logic(maActivity)
                                                .transWebContents(
                                                    hashMapOf(
                                                        "PARAM_KEY_OUTSIDE_URL" to "https://www.member-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/"
                                                    )
                                                )
                                        }
                                    }.show()
                            }
                        }
                        LogUtil.v(error.toString())
                    }
                }
                // Starts the flow; every tap fetches credentials again with a newly built
                // callback.
                Auth0Util.getCredentials(context, callback)
            }
        }
    }

    /**
     * Adds a result dialog even after the state is saved, so that it shows when the user returns;
     * a screen already left shows none.
     */
    private fun showResultDialog(dialog: DialogFragment) {
        // parentFragmentManager throws on a fragment that is not attached, so isAdded has to be
        // checked first.
        if (isAdded) parentFragmentManager.beginTransaction().add(dialog, "").commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back to this screen from another activity counts as a
        // new view.
        Tracker.view("GM_CM_07", "エアカード紐づけ")
    }

    /**
     * Left cancelable, so the back key or an outside tap dismisses it without navigating, leaving
     * the user on the link screen.
     */
    class SuccessAlertDialogFragment : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Logged in onCreateDialog, which also runs when the dialog is re-created, for example
            // after rotation.
            Tracker.view("dialog09", "エアカード紐づけ成功")
            val dialog = AlertDialog.Builder(activity)
                .setMessage(R.string.air_card_link_fragment_dialog_message)
                .setPositiveButton("確認") { _, _ ->
                    startActivity(Intent(activity, Multipurpose1Activity::class.java))
                    // The host is finished after the next activity is started, so the link screen
                    // does not stay in the task.
                    activity?.let { hostActivity ->
                        hostActivity.finish()
                    }
                }
                .create()
            return dialog
        }
    }

    /**
     * The FragmentManager calls the no-argument primary constructor on re-creation, so status must
     * come only from the arguments.
     */
    class ErrorAlertDialogFragment() : DialogFragment() {
        // Kept in the arguments, so that the FragmentManager can re-create the dialog.
        constructor(status: Int?) : this() {
            arguments = Bundle().apply { putSerializable("status", status) }
        }
        /**
         * Reads the boxed status back; it is null both when the error had no response and when no
         * arguments were set.
         */
        val status: Int? get() = arguments?.getSerializable("status") as Int?

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            Tracker.view("dialog10", "エアカード紐づけ失敗")
            val dialog = AlertDialog.Builder(activity)
            // Branches on status alone: 400, 408, 429, 500 and 503 each have their own message and
            // one button back to Multipurpose1Activity, while 401 and 403 offer OneIdCheckActivity
            // or the web page.
            when {
                (status == 400) -> {
                    dialog.setMessage(R.string.link_air_card_api_error_dialog_message_400)
                        .setPositiveButton("確認") { _, _ ->
                            startActivity(Intent(activity, Multipurpose1Activity::class.java))
                            activity?.let { hostActivity ->
                                hostActivity.finish()
                            }
                        }
                }
                (status == 401) -> {
                    // 401 and 403 use identical buttons and differ only in their message.
                    dialog.setMessage(R.string.link_air_card_api_error_dialog_message_401)
                        .setNegativeButton(
                            R.string.dialog_close
                        ) { _, _ ->
                            startActivity(Intent(activity, OneIdCheckActivity::class.java))
                            activity?.let { hostActivity ->
                                hostActivity.finish()
                            }
                        }
                        .setPositiveButton(
                            R.string.dialog_detail
                        ) { _, _ ->
                            context?.let {
                                // Here context is the host activity; only an MAActivity can open
                                // web contents, otherwise the dialog just closes.
                                val maActivity = it as? MAActivity ?: return@setPositiveButton
                                Logic(maActivity)
                                    .transWebContents(
                                        hashMapOf(
                                            "PARAM_KEY_OUTSIDE_URL" to "https://www.member-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/"
                                        )
                                    )
                            }
                        }
                }
                (status == 403) -> {
                    dialog.setMessage(R.string.link_air_card_api_error_dialog_message_403)
                        .setNegativeButton(
                            R.string.dialog_close
                        ) { _, _ ->
                            startActivity(Intent(activity, OneIdCheckActivity::class.java))
                            activity?.let { hostActivity ->
                                hostActivity.finish()
                            }
                        }
                        .setPositiveButton(
                            R.string.dialog_detail
                        ) { _, _ ->
                            context?.let {
                                val maActivity = it as? MAActivity ?: return@setPositiveButton
                                Logic(maActivity)
                                    .transWebContents(
                                        hashMapOf(
                                            "PARAM_KEY_OUTSIDE_URL" to "https://www.member-support.example/faq/%e3%82%a2%e3%83%97%e3%83%aa%e3%81%ab%e3%83%ad%e3%82%b0%e3%82%a4%e3%83%b3%e3%81%a7%e3%81%8d%e3%81%be%e3%81%9b%e3%82%93%e3%80%82-2/"
                                        )
                                    )
                            }
                        }
                }
                (status == 408) -> {
                    dialog.setMessage(R.string.link_air_card_api_error_dialog_message_408)
                        .setPositiveButton("確認") { _, _ ->
                            startActivity(Intent(activity, Multipurpose1Activity::class.java))
                            activity?.let { hostActivity ->
                                hostActivity.finish()
                            }
                        }
                }
                (status == 429) -> {
                    dialog.setMessage(R.string.link_air_card_api_error_dialog_message_429)
                        .setPositiveButton("確認") { _, _ ->
                            startActivity(Intent(activity, Multipurpose1Activity::class.java))
                            activity?.let { hostActivity ->
                                hostActivity.finish()
                            }
                        }
                }
                (status == 500) -> {
                    dialog.setMessage(R.string.link_air_card_api_error_dialog_message_500)
                        .setPositiveButton("確認") { _, _ ->
                            startActivity(Intent(activity, Multipurpose1Activity::class.java))
                            activity?.let { hostActivity ->
                                hostActivity.finish()
                            }
                        }
                }
                (status == 503) -> {
                    dialog.setMessage(R.string.link_air_card_api_error_dialog_message_503)
                        .setPositiveButton("確認") { _, _ ->
                            startActivity(Intent(activity, Multipurpose1Activity::class.java))
                            activity?.let { hostActivity ->
                                hostActivity.finish()
                            }
                        }
                }
                else -> {
                    // Reached for a null status and for any code not listed above, such as 404 or
                    // 502.
                    dialog.setMessage(R.string.link_air_card_api_error_dialog_message_other)
                        .setPositiveButton("確認") { _, _ ->
                            startActivity(Intent(activity, Multipurpose1Activity::class.java))
                            activity?.let { hostActivity ->
                                hostActivity.finish()
                            }
                        }
                }
            }
            // The back key and outside taps cannot dismiss it, so the user must press a button,
            // and pressing any of them closes the dialog.
            setCancelable(false)
            return dialog.create()
        }
    }
}
