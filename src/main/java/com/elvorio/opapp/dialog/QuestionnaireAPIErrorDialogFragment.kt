/*
 * Shows a non-cancelable error alert for a questionnaire API HTTP status kept in the fragment
 * arguments. For 401 and 403, close starts OneIdCheckActivity and finishes the host, and detail
 * opens the FAQ page through Logic.transWebContents. For 500 and any other status, null included,
 * a single confirm button only dismisses.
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

class QuestionnaireAPIErrorDialogFragment() : DialogFragment() {
    // Kept in the arguments, so that the FragmentManager can re-create the dialog.
    constructor(status: Int?) : this() {
        // A null status is stored too and comes back as null.
        arguments = Bundle().apply { putSerializable("status", status) }
    }
    /**
     * Null when the arguments are missing or the status was null; either case takes the else
     * branch.
     */
    val status: Int? get() = arguments?.getSerializable("status") as Int?

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        when (status) {
            401 -> {
                builder.setMessage(R.string.questionnaire_api_error_dialog_401)
                        .setNegativeButton(R.string.dialog_close) { _, _ ->
                            startActivity(Intent(requireContext(), OneIdCheckActivity::class.java))
                            // Ends the host so it doesn't stay beneath OneIdCheckActivity.
                            activity?.finish()
                        }
                    .setPositiveButton(R.string.dialog_detail) { _, _ ->
                        val activity = context as? MAActivity ?: return@setPositiveButton
                        // Reached only when the context is an MAActivity; otherwise the button
                        // just closes the dialog.
                        Logic(activity).transWebContents(hashMapOf(
                            "PARAM_KEY_OUTSIDE_URL" to DialogConstants.URL_DIALOG_LOGIN_FAILURE
                        ))
                    }
            }
            // Same buttons and targets as 401; only the message differs.
            403 -> {
                builder.setMessage(R.string.questionnaire_api_error_dialog_403)
                    .setNegativeButton(R.string.dialog_close) { _, _ ->
                        startActivity(Intent(requireContext(), OneIdCheckActivity::class.java))
                        activity?.finish()
                    }
                    .setPositiveButton(R.string.dialog_detail) { _, _ ->
                        val activity = context as? MAActivity ?: return@setPositiveButton
                        Logic(activity).transWebContents(hashMapOf(
                                "PARAM_KEY_OUTSIDE_URL" to DialogConstants.URL_DIALOG_LOGIN_FAILURE
                        ))
                    }
            }
            500 -> {
                builder.setMessage(R.string.questionnaire_api_error_dialog_500)
                        .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                            dismiss()
                        }
            }
            else -> {
                builder.setMessage(R.string.questionnaire_api_error_dialog_other)
                        .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                            dismiss()
                        }
            }
        }
        // Back presses can't close it, so one of the buttons must be used.
        isCancelable = false
        return builder.create()
    }
}
