/*
 * Shows a non-cancelable alert dialog for a failed balance lookup, picking its message and buttons
 * from three optional values kept in the fragment arguments. A non-null error status takes
 * priority over the return status, which takes priority over the member status, and the generic
 * message is shown when all three are null. Only the 401 and 403 cases have two buttons: close
 * starts OneIdCheckActivity and finishes the host activity, while detail opens a web page through
 * Logic when the host is an MAActivity. Every other case has a single confirm button that
 * dismisses the dialog.
 */
package com.elvorio.opapp.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.dortalor.R
import com.elvorio.opapp.oneid.OneIdCheckActivity

/**
 * 残高取得APIのエラーメッセージダイアログクラス.
 */
class TopActivityGetBalanceApiErrorDialogFragment() : DialogFragment() {
    // Kept in the arguments, so that the FragmentManager can re-create the dialog.
    constructor(errorStatus: Int?, returnStatus: String?, memberStatus: String?) : this() {
        arguments = Bundle().apply {
            // The error status goes in with putSerializable because putInt cannot hold null, so a
            // missing status stays null instead of turning into 0 and falling into the error
            // branch.
            putSerializable("errorStatus", errorStatus); putString("returnStatus", returnStatus); putString("memberStatus", memberStatus)
        }
    }
    /**
     * These getters read the arguments again on every access and cache nothing; an absent key
     * gives null, which the cast to Int? passes through.
     */
    private val errorStatus: Int? get() = arguments?.getSerializable("errorStatus") as Int?
    private val returnStatus: String? get() = arguments?.getString("returnStatus")
    private val memberStatus: String? get() = arguments?.getString("memberStatus")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireContext throws if the fragment is not attached, but onCreateDialog only runs
        // while it is attached.
        val builder = AlertDialog.Builder(requireContext())

        // Only one source decides the dialog; for example, errorStatus 500 together with
        // returnStatus "007" shows the 500 message and never looks at the return status.
        if (errorStatus != null) {
            when {
                // 400, 404, 408, 429, 500 and 503 each have their own text but the same single
                // confirm button, which only dismisses.
                errorStatus == 400 -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_400)
                            .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                                dismiss()
                            }
                }
                // The 401 and 403 branches are the same apart from their message text.
                errorStatus == 401 -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_401)
                            .setNegativeButton(R.string.dialog_close) { _, _ ->
                                // OneIdCheckActivity に遷移し、現在のActivityを終了する
                                startActivity(Intent(requireContext(), OneIdCheckActivity::class.java))
                                // finish runs after startActivity, so the check screen is already
                                // launched, and backing out of it does not return to this finished
                                // screen; if the fragment has no activity, the finish step is
                                // skipped.
                                activity?.finish()
                            }
                            .setPositiveButton(R.string.dialog_detail) { _, _ ->
                                // MAActivityからWebView起動（MAActivity以外の場合は何もしない）
                                (context as? MAActivity)?.let {
                                    // WebView起動
                                    Logic(it).transWebContents(
                                            hashMapOf(
                                                    "PARAM_KEY_OUTSIDE_URL" to DialogConstants.URL_DIALOG_LOGIN_FAILURE
                                            )
                                    )
                                }
                            }
                }
                // Same two-button layout as 401: close goes to the OneId check and detail opens
                // the login-failure page.
                errorStatus == 403 -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_403)
                            .setNegativeButton(R.string.dialog_close) { _, _ ->
                                // OneIdCheckActivity に遷移し、現在のActivityを終了する
                                startActivity(Intent(requireContext(), OneIdCheckActivity::class.java))
                                activity?.finish()
                            }
                            .setPositiveButton(R.string.dialog_detail) { _, _ ->
                                // MAActivityからWebView起動（MAActivity以外の場合は何もしない）
                                (context as? MAActivity)?.let {
                                    // WebView起動
                                    Logic(it).transWebContents(
                                            hashMapOf(
                                                    "PARAM_KEY_OUTSIDE_URL" to DialogConstants.URL_DIALOG_LOGIN_FAILURE
                                            )
                                    )
                                }
                            }
                }
                errorStatus == 404 -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_404)
                            .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                                dismiss()
                            }
                }
                errorStatus == 408 -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_408)
                            .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                                dismiss()
                            }
                }
                errorStatus == 429 -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_429)
                            .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                                dismiss()
                            }
                }
                errorStatus == 500 -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_500)
                            .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                                dismiss()
                            }
                }
                errorStatus == 503 -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_503)
                            .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                                dismiss()
                            }
                }
                // Any other code gets the generic message, so the dialog still has a way to close.
                else -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_other)
                            .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                                dismiss()
                            }
                }
            }
        } else if (returnStatus != null) {
            // Return status codes are matched as exact strings, so a value such as "7" or "007 "
            // falls to the generic message rather than the 007 text.
            when (returnStatus){
                "007" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_return_status_dialog_message_007)
                }
                "047" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_return_status_dialog_message_047)
                }
                "057" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_return_status_dialog_message_057)
                }
                "077" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_return_status_dialog_message_077)
                }
                "117" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_return_status_dialog_message_117)
                }
                "127" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_return_status_dialog_message_127)
                }
                "907" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_return_status_dialog_message_907)
                }
                "909" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_return_status_dialog_message_909)
                }
                else -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_other)
                }
            }
            // The confirm button is added once after the when, so every return-status message,
            // including unknown codes, gets the same dismiss button.
            builder.setPositiveButton(R.string.dialog_confirm) { _, _ ->
                dismiss()
            }
        } else if (memberStatus != null) {
            // Member status is only consulted when both errorStatus and returnStatus are null; its
            // codes are two-character strings matched exactly.
            when (memberStatus) {
                "07" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_member_status_dialog_message_07)
                }
                "47" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_member_status_dialog_message_47)
                }
                "57" -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_member_status_dialog_message_57)
                }
                else -> {
                    builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_other)
                }
            }
            // As with return status, one shared confirm button follows the message choice.
            builder.setPositiveButton(R.string.dialog_confirm) { _, _ ->
                dismiss()
            }
        } else {
            // Reached when no arguments were set, for example when the no-arg constructor is used
            // directly, so the dialog still has a message and a way to close.
            builder.setMessage(R.string.top_activity_get_balance_api_error_dialog_message_other)
                    .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                        dismiss()
                    }
        }

        // With cancel disabled, the back key and taps outside do not close the dialog, so the user
        // has to choose one of its buttons; the flag is set on the fragment, so it applies again
        // when the dialog is re-created.
        isCancelable = false

        // The dialog is built fresh on each onCreateDialog call from the current arguments, so the
        // same choice is made after re-creation.
        return builder.create()
    }
}
