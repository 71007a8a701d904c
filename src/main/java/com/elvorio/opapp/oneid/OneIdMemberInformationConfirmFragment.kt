/*
 * Shows member data entered earlier for review and starts registration when the complete button is
 * tapped. The data lives in an OneIdRegisterViewModel scoped to the host activity. The view model
 * reports outcomes through LiveData that this fragment observes: one event restarts
 * OneIdCheckActivity, one sends an identify event and moves to the complete screen, and two carry
 * status codes that open one of the nested error dialogs. Both buttons are disabled on tap and
 * re-enabled in onResume. Right after register() is called, commitContactKey fetches credentials
 * on its own and hands the access token's subject to SFMCManager.
 */
package com.elvorio.opapp.oneid

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import com.auth0.android.jwt.JWT
import com.auth0.android.result.Credentials
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.logic.MAApplication
import com.lv.imanara.core.base.util.LogUtil
import com.dortalor.R
import com.dortalor.databinding.FragmentOneIdMemberInformationConfirmBinding
import com.elvorio.opapp.auth0.Auth0Util
import com.elvorio.opapp.auth0.ExBaseCallback
import com.elvorio.opapp.dialog.DialogConstants
import com.elvorio.opapp.sfmc.SFMCManager

import io.karte.android.tracking.Tracker

/**
 * ONE ID会員情報確認画面
 */
class OneIdMemberInformationConfirmFragment : Fragment() {
    /**
     * Set in onViewCreated and stays null if binding fails; onResume reaches it only through safe
     * calls, so a missing binding there does nothing.
     */
    var binding: FragmentOneIdMemberInformationConfirmBinding? = null
    /**
     * Taken from the host activity's ViewModelStore, so entered values survive moves between this
     * activity's fragments and are shared with any fragment there that asks for the same type.
     */
    private val viewModel: OneIdRegisterViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is only inflated here; the data binding is attached to it afterwards in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_one_id_member_information_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view already inflated in onCreateView rather than inflating again, then
        // wires up the layout and listeners in one block.
        binding = DataBindingUtil.bind<FragmentOneIdMemberInformationConfirmBinding>(view)?.apply {
            viewModel = this@OneIdMemberInformationConfirmFragment.viewModel
            // Without a lifecycle owner, LiveData used in layout expressions would not refresh;
            // the view's owner stops updates once the view is destroyed.
            lifecycleOwner = viewLifecycleOwner
            completeButton.setOnClickListener {
                // Both buttons are disabled so a second tap cannot send another registration or
                // leave the screen while the first is pending; onResume enables them again.
                completeButton.isEnabled = false
                backButton.isEnabled = false
                // register() returns nothing used here; its outcome comes back through the
                // observers set up below in this method.
                this@OneIdMemberInformationConfirmFragment.viewModel.register()
                // コンタクトキーを登録するために「ユーザーID」を取得
                commitContactKey()
            }

            backButton.setOnClickListener {
                findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
            }

            // The second phone row is hidden only when all three parts are null or empty. For
            // example, (null, "", "") hides it, while ("090", "", "") shows it. INVISIBLE keeps
            // the row's space in the layout, unlike GONE.
            if ((this@OneIdMemberInformationConfirmFragment.viewModel.phoneNumberTwo1.value == null || this@OneIdMemberInformationConfirmFragment.viewModel.phoneNumberTwo1.value == "")
                && (this@OneIdMemberInformationConfirmFragment.viewModel.phoneNumberTwo2.value == null || this@OneIdMemberInformationConfirmFragment.viewModel.phoneNumberTwo2.value == "")
                && (this@OneIdMemberInformationConfirmFragment.viewModel.phoneNumberTwo3.value == null || this@OneIdMemberInformationConfirmFragment.viewModel.phoneNumberTwo3.value == "")
            ) {
                phoneNumber2.visibility = View.INVISIBLE
            }

            // With hasAirCard true, the card section's divider, title and customer number are set
            // GONE, so the layout closes the gap they leave.
            if (this@OneIdMemberInformationConfirmFragment.viewModel.hasAirCard) {
                divider3.visibility = View.GONE
                opCardInformationTitle.visibility = View.GONE
                elvorioCustomerNumberTitle.visibility = View.GONE
                elvorioCustomerNumber.visibility = View.GONE
            }
        }

        // The emitted value is ignored; any emission opens OneIdCheckActivity and finishes the
        // host activity, so Back does not return to this screen.
        viewModel.forwardOneIdConfirm.observe(viewLifecycleOwner) {
            // 現在の画面を終了
            activity?.startActivity(Intent(requireContext(), OneIdCheckActivity::class.java))
            activity?.finish()
        }


        viewModel.forwardOneIdCompleteFragment.observe(viewLifecycleOwner) {
            // Assumes the fragment is attached and the application is an MAApplication; otherwise
            // the cast throws.
            val oneUID = (activity?.application as MAApplication).oneUID
            // The anonymous HashMap subclass fills itself in its init block. It sends the page id
            // together with oneUID under three separate keys.
            Tracker.identify(object : HashMap<String, Any>() {
                init {
                    put("page_id", "GM_CM_17")
                    put("user_id", oneUID)
                    put("name", oneUID)
                    put("first_login", oneUID)
                }
            })
            // Navigation uses an action defined on this fragment's destination, so this fragment
            // must still be the current destination.
            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdCompleteFragment)
        }
        viewModel.showRegisterApiErrorDialog.observe(viewLifecycleOwner) {
            // The observer posts null after showing a dialog, and that null comes back through
            // this same observer; this guard skips it.
            it ?: return@observe
            RegisterWithAirErrorDialogFragment(it).show(parentFragmentManager, "")
            // Clearing the value means an observer attached later, such as after the view is
            // recreated, does not show the dialog again for an old status.
            viewModel.showRegisterApiErrorDialog.postValue(null)
        }
        viewModel.showIsuueAirCardApiErrorDialog.observe(viewLifecycleOwner) {
            // Same null guard and reset pattern as the register error above, applied to the card
            // issue error.
            it ?: return@observe
            IssueAirCardApiErrorDialog(it).show(parentFragmentManager, "")
            viewModel.showIsuueAirCardApiErrorDialog.postValue(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // A screen view event is recorded each time the fragment resumes, not only on first
        // display.
        Tracker.view("GM_CM_16", "ONE-ID会員情報確認")
        // Re-enables the buttons that the complete tap disabled, so the user can act again after
        // returning to this screen.
        binding?.completeButton?.isEnabled = true
        binding?.backButton?.isEnabled = true
    }

    /**
     * アクセストークンのsubjectをContactKeyとして登録
     */
    private fun commitContactKey() {
        // requireContext throws if the fragment is detached. This method is only called from the
        // click handler, while the view exists.
        val context = requireContext()
        // The callback runs later and does not wait for register(), so the contact key update and
        // registration proceed independently.
        Auth0Util.getCredentials(context, object : ExBaseCallback {
            override fun onSuccess(payload: Credentials) {
                // ユーザーIDを取得
                if (payload.accessToken != null) {
                    val accessToken: String? = payload.accessToken
                    // The JWT's subject claim is what is passed on as the contact key. When
                    // accessToken is null, nothing is sent.
                    val jwt = JWT(accessToken!!)
                    SFMCManager().updateContactKey(jwt.getSubject())
                }
            }

            override fun onFailure(error: String) {
                // A failure is only logged; it does not touch the buttons or the registration
                // flow.
                LogUtil.d(error)
            }
        })
    }

    /**
     * The no-argument constructor lets the FragmentManager recreate the dialog. The Int
     * constructor is the one used for display; it stores the status in the arguments.
     */
    class RegisterWithAirErrorDialogFragment() : DialogFragment() {
        // Kept in the arguments, so that the FragmentManager can re-create the dialog.
        constructor(status: Int) : this() {
            arguments = Bundle().apply { putInt("status", status) }
        }
        /**
         * Read from the arguments on each access; requireArguments throws if the instance was
         * built with the no-argument constructor and never given arguments.
         */
        val status: Int get() = requireArguments().getInt("status")

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(activity)
            // For 400, 500 and any unlisted code, Close returns to the input screen and Detail
            // opens a web page. For 401 and 403, Close opens OneIdCheckActivity. For 408, 429 and
            // 503 there is only one button, which returns to the input screen.
            when (status) {
                400 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_register_with_air_error_dialog_message_400)
                        .setNegativeButton(R.string.dialog_close) {dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }
                        .setPositiveButton(R.string.dialog_detail) { dialog, which ->
                            val activity = context as? MAActivity ?: return@setPositiveButton
                            val logic = Logic(activity)
                            // Only runs when the context is an MAActivity; otherwise the earlier
                            // return leaves the tap with no effect. The dialog passes the failure
                            // page address under the outside-URL key.
                            logic.transWebContents(hashMapOf("PARAM_KEY_OUTSIDE_URL" to DialogConstants.URL_DIALOG_REGISTER_FAILURE))
                        }
                }
                // Close starts OneIdCheckActivity but neither finishes the host activity nor
                // navigates, unlike the forwardOneIdConfirm observer.
                401 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_register_with_air_error_dialog_message_401)
                        .setNegativeButton(R.string.dialog_close) {dialog, which ->
                            activity?.startActivity(
                                Intent(requireContext(), OneIdCheckActivity::class.java)
                            )
                        }
                        .setPositiveButton(R.string.dialog_detail) { dialog, which ->
                            val activity = context as? MAActivity ?: return@setPositiveButton
                            val logic = Logic(activity)
                            logic.transWebContents(hashMapOf("PARAM_KEY_OUTSIDE_URL" to DialogConstants.URL_DIALOG_REGISTER_FAILURE))
                        }
                }
                403 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_register_with_air_error_dialog_message_403)
                        .setNegativeButton(R.string.dialog_close) {dialog, which ->
                            activity?.startActivity(
                                Intent(requireContext(), OneIdCheckActivity::class.java)
                            )
                        }.setPositiveButton(R.string.dialog_detail) { dialog, which ->
                            val activity = context as? MAActivity ?: return@setPositiveButton
                            val logic = Logic(activity)
                            logic.transWebContents(hashMapOf("PARAM_KEY_OUTSIDE_URL" to DialogConstants.URL_DIALOG_REGISTER_FAILURE))
                        }
                }
                // This case and 429 and 503 have a single confirm button and no Detail link.
                408 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_register_with_air_error_dialog_message_408)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }
                }
                429 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_register_with_air_error_dialog_message_429)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }
                }
                500 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_register_with_air_error_dialog_message_500)
                        .setNegativeButton(R.string.dialog_close) {dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }.setPositiveButton(R.string.dialog_detail) { dialog, which ->
                            val activity = context as? MAActivity ?: return@setPositiveButton
                            val logic = Logic(activity)
                            logic.transWebContents(hashMapOf("PARAM_KEY_OUTSIDE_URL" to DialogConstants.URL_DIALOG_REGISTER_FAILURE))
                        }
                }
                503 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_register_with_air_error_dialog_message_503)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }
                }
                else -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_register_with_air_error_dialog_message_other)
                        .setNegativeButton(R.string.dialog_close) {dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }.setPositiveButton(R.string.dialog_detail) { dialog, which ->
                            val activity = context as? MAActivity ?: return@setPositiveButton
                            val logic = Logic(activity)
                            logic.transWebContents(hashMapOf("PARAM_KEY_OUTSIDE_URL" to DialogConstants.URL_DIALOG_REGISTER_FAILURE))
                        }

                }
            }

            // Back presses and taps outside the dialog do not close it, so one of the buttons must
            // be chosen. The flag is set on the DialogFragment, which applies it to the dialog it
            // shows.
            isCancelable = false
            // Create the AlertDialog object and return it
            return builder.create()
        }
    }

    /**
     * Same argument-backed status pattern as RegisterWithAirErrorDialogFragment, but every case
     * has just one confirm button.
     */
    class IssueAirCardApiErrorDialog() : DialogFragment() {
        // Kept in the arguments, so that the FragmentManager can re-create the dialog.
        constructor(status: Int) : this() {
            arguments = Bundle().apply { putInt("status", status) }
        }
        val status: Int get() = requireArguments().getInt("status")

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(activity)
            // For 401 and 403, confirming starts OneIdCheckActivity. For every other code,
            // including unlisted ones, confirming navigates back to the input screen and dismisses
            // the dialog.
            when (status) {
                400 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_issue_air_card_error_dialog_message_400)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }
                }
                401 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_issue_air_card_error_dialog_message_401)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            activity?.startActivity(
                                Intent(requireContext(), OneIdCheckActivity::class.java)
                            )
                        }
                }
                403 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_issue_air_card_error_dialog_message_403)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            activity?.startActivity(
                                Intent(requireContext(), OneIdCheckActivity::class.java)
                            )
                        }
                }
                408 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_issue_air_card_error_dialog_message_408)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }
                }
                429 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_issue_air_card_error_dialog_message_429)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }
                }
                500 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_issue_air_card_error_dialog_message_500)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }
                }
                503 -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_issue_air_card_error_dialog_message_503)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }
                }
                else -> {
                    builder.setMessage(R.string.one_id_confirm_fragment_issue_air_card_error_dialog_message_other)
                        .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                            findNavController().navigate(R.id.action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment)
                            dialog.dismiss()
                        }

                }
            }

            // Like the register error dialog, this dialog can only be closed through its button.
            isCancelable = false
            // Create the AlertDialog object and return it
            return builder.create()
        }
    }
}
