/*
 * Shows a non-cancelable dialog that asks for member registration or login before a coupon or
 * point feature, with its message and tracking IDs chosen by MemberRegisterDialogCase. The
 * register button opens a browser through OneIdUtil, the negative button goes to the top screen
 * and clears the stack, and the login button runs Auth0Util.login. On login success the access
 * token's subject is registered as a manage code, and checkCredentialsForLogin reads ID-token
 * claims to choose a mail-unverified dialog, an incomplete-registration dialog, top-screen login
 * success or a generic error alert. The case lives in the fragment arguments, and the host
 * activity comes from activity or the constructor's reference.
 */
package com.elvorio.opapp.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.jwt.JWT
import com.auth0.android.provider.AuthCallback
import com.auth0.android.result.Credentials
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.util.LogUtil
import com.dortalor.R
import com.dortalor.databinding.DialogFragmentMemberRegisterBinding
import com.elvorio.opapp.auth0.Auth0Util
import com.elvorio.opapp.oneid.OneIdUtil
import io.karte.android.tracking.Tracker

class NeedMemberRegisterDialog() : DialogFragment() {
    // The case is kept in the arguments and the activity is the host's, so that the
    // FragmentManager can re-create the dialog.
    private var givenActivity: MAActivity? = null
    constructor(maActivity: MAActivity, dialogCase: MemberRegisterDialogCase) : this() {
        givenActivity = maActivity
        arguments = Bundle().apply { putString("dialogCase", dialogCase.name) }
    }
    /**
     * Prefers the attached activity when it is an MAActivity and falls back to the constructor's
     * reference; if neither exists, as after re-creation under another host type, the !! throws.
     */
    val maActivity: MAActivity get() = activity as? MAActivity ?: givenActivity!!
    /**
     * Decodes the enum name stored under "dialogCase"; a dialog built without those arguments
     * throws here on first use.
     */
    private val dialogCase: MemberRegisterDialogCase
        get() = MemberRegisterDialogCase.valueOf(requireArguments().getString("dialogCase")!!)
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity as Context)
        val binding: DialogFragmentMemberRegisterBinding? = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.dialog_fragment_member_register,
            null,
            false
        )
        // Throws if inflation returned no binding.
        val customLayout = binding!!.root
        binding.description.setText(dialogCase.messageRes)
        binding.positiveButton.setOnClickListener {
            register()
        }
        binding.negativeButton.setOnClickListener {
            // Leaves with an empty parameter map; the dialog itself isn't dismissed here.
            Logic(maActivity).transTopAndClearStack(HashMap())
        }
        binding.loginButton.setOnClickListener {
            login()
        }
        builder.setView(customLayout)
        // Back presses and outside touches can't close it, so the user must pick one of the three
        // buttons.
        this.isCancelable = false
        // Runs each time the dialog is built, so a re-created dialog records the view again.
        when (dialogCase) {
            MemberRegisterDialogCase.COUPON ->
                Tracker.view("GM_CP_05", "クーポン利用時の会員登録ダイアログ")
            MemberRegisterDialogCase.POINT ->
                Tracker.view("GM_PT_04", "貯める・使う利用時の会員登録ダイアログ")
        }
        return builder.create()
    }

    /**
     * Opens the registration page and records a web_view event; nothing here dismisses the dialog.
     */
    private fun register() {
        val context = requireContext()
        OneIdUtil.execRequestBrowser(context)
        Tracker.track("web_view", mapOf(
                "page_id" to "web_view11",
                "title" to "ONE-ID新規登録"
        ))
    }

    private fun login() {
        // Unlike maActivity, this cast has no fallback and throws if the host isn't an MAActivity.
        val auth0Util = Auth0Util(requireActivity() as MAActivity)

        // Both failure callbacks show the same non-cancelable login-error alert; requireContext()
        // throws if the fragment is already detached, and a null activity silently drops the
        // alert.
        auth0Util.login(object : AuthCallback {
            override fun onFailure(dialog: Dialog) {
                val builder = AlertDialog.Builder(
                    requireContext()
                )
                    .setMessage(R.string.coupon_register_dialog_login_error)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_confirm) { dialog, _ ->
                        dialog.dismiss()
                    }
                activity?.runOnUiThread {
                    builder.show()
                }
            }

            // Logs the exception at verbose level before showing the same alert as the other
            // failure path.
            override fun onFailure(exception: AuthenticationException) {
                LogUtil.v(exception.toString())
                val builder = AlertDialog.Builder(
                    requireContext()
                )
                    .setMessage(R.string.coupon_register_dialog_login_error)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_confirm) { dialog, _ ->
                        dialog.dismiss()
                    }
                activity?.runOnUiThread {
                    builder.show()
                }
            }

            override fun onSuccess(credentials: Credentials) {
                // Throws if the access token is null; a missing subject becomes an empty string
                // that still goes to registerManageCode.
                val jwt = JWT(credentials.accessToken!!)
                val sub = jwt.subject ?: ""
                // runOnUiThread runs at once on the UI thread but posts otherwise, so from another
                // thread checkCredentialsForLogin can run before registerManageCode.
                activity?.runOnUiThread {
                    Auth0Util(maActivity).registerManageCode(sub)
                }
                checkCredentialsForLogin(credentials)
            }
        })
        // Sent as soon as the login flow starts, not after its result.
        Tracker.track("web_view", mapOf(
            "page_id" to "web_view01",
            "title" to "ONE-IDログイン"
        ))
    }

    // Chooses the follow-up dialog from the ID token's verification, signup and card claims
    private fun checkCredentialsForLogin(payload: Credentials) {
        // Without an ID token nothing follows: no dialog, no navigation.
        if (payload.idToken != null) {
            val auth0Util = Auth0Util(maActivity)
            val mailVerified = auth0Util.getEmailVerifiedFromIdToken(payload)
            val signupCompleted = auth0Util.getIsSignupCompletedFromIdToken(payload)
            val opCards = auth0Util.getOpCardsFromIdToken(payload)
            val email = auth0Util.getRegisteredEmail(payload)
            // Example: unverified, not signed up, 0 cards gives the mail dialog; verified, not
            // signed up, 0 cards gives incomplete registration; verified, signed up, 2 cards goes
            // to top; verified, signed up, 0 cards falls to the error alert.
            if (!mailVerified && !signupCompleted && opCards == 0) {
                // Skipped entirely when the fragment has no activity.
                activity?.let {
                    it.runOnUiThread {
                        OneIdUtil.mailUnauthenticatedDialog(
                            it,
                            email,
                            object : OneIdUtil.EventListener {
                                // Only tracks; any action on the button is up to
                                // OneIdUtil.mailUnauthenticatedDialog.
                                override fun onPositive() {
                                    OneIdUtil.sendKarteEvent(
                                        "web_view",
                                        "web_view12",
                                        "ONEサイトのメール再送画面")
                                }

                                override fun onNegative() {
                                    // The close event's ID follows the case this dialog was opened
                                    // for.
                                    when(dialogCase) {
                                        MemberRegisterDialogCase.COUPON ->
                                            OneIdUtil.sendKarteEvent(
                                                "dialog_click",
                                                "GM_CP_09",
                                                "クーポン利用時のメール認証未完了ダイアログ閉じるボタンクリック")
                                        MemberRegisterDialogCase.POINT ->
                                            OneIdUtil.sendKarteEvent(
                                                "dialog_click",
                                                "GM_PT_05",
                                                "貯める・使う利用時のメール認証未完了ダイアログ閉じるボタンクリック")
                                    }
                                }
                            })
                            .show()
                        // The view is recorded after show(), inside the same UI-thread block.
                        when(dialogCase) {
                            MemberRegisterDialogCase.COUPON ->
                                Tracker.view("GM_CP_09", "クーポン利用時のメール認証未完了ダイアログ")
                            MemberRegisterDialogCase.POINT ->
                                Tracker.view("GM_PT_05", "貯める・使う利用時のメール認証未完了ダイアログ")
                        }
                    }
                }
            } else if (mailVerified && !signupCompleted && opCards == 0) {
                activity?.let {
                    it.runOnUiThread {
                        OneIdUtil.incompleteRegistrationDialog(
                            it,
                            email,
                            object : OneIdUtil.EventListener {
                                override fun onPositive() {
                                    OneIdUtil.sendKarteEvent(
                                        "web_view",
                                        "web_view14",
                                        "ONEサイトの会員情報入力画面")
                                }

                                override fun onNegative() {
                                    when(dialogCase) {
                                        MemberRegisterDialogCase.COUPON ->
                                            OneIdUtil.sendKarteEvent(
                                                "dialog_click",
                                                "GM_CP_10",
                                                "クーポン利用時の本登録未完了ダイアログ閉じるボタンクリック")
                                        MemberRegisterDialogCase.POINT ->
                                            OneIdUtil.sendKarteEvent(
                                                "dialog_click",
                                                "GM_PT_06",
                                                "貯める・使う利用時の本登録未完了ダイアログ閉じるボタンクリック")
                                    }
                                }
                            })
                            .show()
                        when(dialogCase) {
                            MemberRegisterDialogCase.COUPON ->
                                Tracker.view("GM_CP_10", "クーポン利用時の本登録未完了 ダイアログ")
                            MemberRegisterDialogCase.POINT ->
                                Tracker.view("GM_PT_06", "貯める・使う利用時の本登録未完了 ダイアログ")
                        }
                    }
                }
            } else if (mailVerified && signupCompleted && opCards > 0) {
                // Called directly on the current thread, unlike the other branches, which go
                // through runOnUiThread.
                OneIdUtil.onLoginSuccessForTop(maActivity, payload)
            } else {
                // requireContext() runs before the UI-thread post, so a detached fragment throws
                // here instead of dropping the alert.
                val builder = AlertDialog.Builder(
                    requireContext()
                )
                    .setMessage(R.string.coupon_register_dialog_login_error)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_confirm) { dialog, _ ->
                        dialog.dismiss()
                    }
                activity?.runOnUiThread {
                    builder.show()
                }
            }
        }
    }
}
