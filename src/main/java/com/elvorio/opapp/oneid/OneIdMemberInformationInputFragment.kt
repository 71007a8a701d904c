/*
 * Collects a member's registration details (names, furigana, birthday, job, phone numbers, zip
 * code and address, and an optional customer number) on one scrolling form. The form is data-bound
 * to an activity-scoped OneIdRegisterViewModel, so the spinners, the date picker dialog and the
 * confirm screen all read and write the same state. Observers keep derived values in line: the
 * birthday strings, the prefecture spinner, and focus moves between the customer number parts. The
 * confirm button runs validate, which checks fields in screen order, stops at the first failure
 * with an error dialog plus a scroll and focus to that field, and navigates onward only when every
 * check passes. The cancel button hands off to Logic instead.
 */
package com.elvorio.opapp.oneid

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.lv.imanara.core.base.logic.Logic
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.PreferencesManager
import com.dortalor.R
import com.dortalor.databinding.FragmentOneIdMemberInformationInputBinding
import io.karte.android.tracking.Tracker
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Input screen of the registration flow; it holds no form state of its own beyond the binding,
 * since every value lives in the shared view model.
 */
class OneIdMemberInformationInputFragment : Fragment() {

    /**
     * Scoped to the activity rather than this fragment, so the entered values outlive this screen
     * for the confirm step and are shared with DatePickerDialogFragment.
     */
    private val viewModel: OneIdRegisterViewModel by activityViewModels()

    /**
     * Set in onViewCreated and null until then, or if binding fails, which is why every later use
     * goes through a safe call.
     */
    var binding: FragmentOneIdMemberInformationInputBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; the data binding is attached afterwards in onViewCreated with
        // DataBindingUtil.bind on the finished view.
        return inflater.inflate(
            R.layout.fragment_one_id_member_information_input,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // True only when the stored card number equals neither of the two OneIdUtil markers. It is
        // set before the binding block because that block reads it to hide the customer number
        // section, and validate reads it again.
        viewModel.hasAirCard = PreferencesManager.getAircardNumber() != OneIdUtil.HAS_OP_CARD_NOTHING &&
                PreferencesManager.getAircardNumber() != OneIdUtil.HAS_OP_CARD_LINKED

        // Everything in this apply runs once per view creation; wiring the listeners before the
        // setSelection calls lets those initial selections flow back into the view model.
        binding = DataBindingUtil.bind<FragmentOneIdMemberInformationInputBinding>(view)?.apply {
            viewModel = this@OneIdMemberInformationInputFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
            // With no key listener the field cannot be typed into, so a date can only arrive
            // through the picker, which keeps the year, month and day values consistent.
            birthday.keyListener = null
            // Taps on the field while it already has focus arrive here.
            birthday.setOnClickListener {
                DatePickerDialogFragment().show(parentFragmentManager, null)
            }
            // The tap that first gives the field focus arrives here rather than as a click. A
            // requestFocus call from validate on an empty birthday also lands here and opens the
            // picker.
            birthday.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        DatePickerDialogFragment().show(
                            parentFragmentManager,
                            null
                        )
                    }
                }
            // Maps each spinner position to the view model's stored prefecture value, so the view
            // model never holds a raw index.
            prefecturesSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Writing here also triggers the prefecture observer below, which finds the
                    // spinner already at this position and does nothing.
                    this@OneIdMemberInformationInputFragment.viewModel.prefecture.value =
                        OneIdRegisterViewModel.Converter.prefectureIndexToString(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // ignore
                }
            }
            // Same scheme as the prefecture spinner; validate later rejects a job that is null or
            // empty.
            jobSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    this@OneIdMemberInformationInputFragment.viewModel.job.value =
                        OneIdRegisterViewModel.Converter.jobIndexToString(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // ignore
                }
            }

            // Restores the spinner from the view model, for example after returning from the
            // confirm screen, and the listener above then writes the converted value straight
            // back.
            prefecturesSpinner.setSelection(
                OneIdRegisterViewModel.Converter.prefectureToIndex(
                    this@OneIdMemberInformationInputFragment.viewModel.prefecture.value
                )
            )

            jobSpinner.setSelection(
                OneIdRegisterViewModel.Converter.jobToIndex(
                    this@OneIdMemberInformationInputFragment.viewModel.job.value
                )
            )

            // Inside apply, this.viewModel is the binding's property, so it is cast to reach
            // fillAddressByZipCode. Any prefecture that call sets moves the spinner through the
            // observer below.
            zipCodeInputButton.setOnClickListener {
                (this.viewModel as OneIdRegisterViewModel).fillAddressByZipCode()
            }

            // Navigation to the confirm screen happens only inside validate, after all of its
            // checks pass.
            confirmButton.setOnClickListener {
                validate()
            }

            // Card holders do not see the customer number section; validate likewise skips the
            // length error for them.
            if (this@OneIdMemberInformationInputFragment.viewModel.hasAirCard) {
                divider3.visibility = View.GONE
                opCardInformationTitle.visibility = View.GONE
                elvorioCustomerNumberTitle.visibility = View.GONE
                elvorioCustomerNumber.visibility = View.GONE
                elvorioCustomerNumberDescription1.visibility = View.GONE
                elvorioCustomerNumberDescription2.visibility = View.GONE
            }

            // Leaves the flow without validating or saving anything on this screen.
            cancelButton.setOnClickListener {
                registCancel()
            }

        }

        // Moves the spinner when prefecture is changed from outside it. The spinner's own
        // selection comes back here too: its position already matches, so it is not set again.
        viewModel.prefecture.observe(viewLifecycleOwner){
            val index = OneIdRegisterViewModel.Converter.prefectureToIndex(it)
            if (binding?.prefecturesSpinner?.selectedItemPosition != index) {
                binding?.prefecturesSpinner?.setSelection(index)
            }
        }

        // The date picker writes these Int values; each observer copies one into its string twin
        // and rebuilds the combined birthday string that validate checks. Each fires once per
        // picked date, so that rebuild runs three times.
        viewModel.birthdayYearInt.observe(viewLifecycleOwner) {
            viewModel.birthdayYear.value = it.toString()
            viewModel.setBirthdayString()
        }
        // The month follows DatePickerDialog's zero-based count (January is 0), and toString
        // copies that value unchanged.
        viewModel.birthdayMonthInt.observe(viewLifecycleOwner) {
            viewModel.birthdayMonth.value = it.toString()
            viewModel.setBirthdayString()
        }
        viewModel.birthdayDayInt.observe(viewLifecycleOwner) {
            viewModel.birthdayDay.value = it.toString()
            viewModel.setBirthdayString()
        }

        // Moves focus to the second part once two characters are in the first, so the number can
        // be typed without tapping each box.
        viewModel.elvorioCustomerNumber1.observe(viewLifecycleOwner) {
            if (it.length == 2) {
                binding?.elvorioCustomerNumber2?.requestFocus()
            }
        }

        // Likewise jumps to the third part once the second part holds seven characters.
        viewModel.elvorioCustomerNumber2.observe(viewLifecycleOwner) {
            if (it.length == 7) {
                binding?.elvorioCustomerNumber3?.requestFocus()
            }
        }
    }

    /**
     * Tags the request as coming from member registration, then passes it to Logic's
     * logoutForTemporaryMember on the host activity.
     */
    private fun registCancel() {
        val map = HashMap<String, String>()
        map[Logic.KEY_TRANS_BASE_TYPE] = Logic.VALUE_REGIST_MEMBER
        Logic(activity as MAActivity?).logoutForTemporaryMember(map)
    }

    /**
     * Reports the screen view each time the fragment resumes, so coming back from the confirm
     * screen or from a dialog counts again.
     */
    override fun onResume() {
        super.onResume()
        // KARTEトラッキング
        Tracker.view("GM_CM_15", "ONE-ID会員情報入力")
    }

    /**
     * Checks fields in the order they appear on screen and returns at the first failure. Each
     * failure shows a ValidationErrorDialogFragment, scrolls to the field's y position and focuses
     * it; the spinners are only scrolled to, not focused. Empty checks come before format checks,
     * so an empty field gets the required-field message rather than a length one.
     */
    private fun validate() {
        // Null and empty are both treated as missing; the branch below reports the empty case.
        if (viewModel.lastName.value != null && viewModel.lastName.value != "") {
            // A last name fails when it is longer than 13 characters or holds any half-width
            // character; the limit is passed to the message as full-width digits.
            if (viewModel.lastName.value!!.length > 13 || !containsZenkakuOnly(viewModel.lastName.value)) {
                ValidationErrorDialogFragment(
                    getString(R.string.one_id_input_error_zenkaku_within, getString(
                        R.string.one_id_member_last_name_in_error),"１３")
                ).show(parentFragmentManager, "")
                // The scroll comes before the focus so the field is on screen when the keyboard
                // targets it.
                binding?.lastName?.let {
                    binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                    it.requestFocus()
                }
                return
            }
        } else {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_last_name_in_error))
            ).show(parentFragmentManager, "")
            binding?.lastName?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }


        // The first name follows the same rules and 13-character limit as the last name.
        if (viewModel.firstName.value != null && viewModel.firstName.value != "") {
            if (viewModel.firstName.value!!.length > 13 || !containsZenkakuOnly(viewModel.firstName.value)) {
                ValidationErrorDialogFragment(
                    getString(R.string.one_id_input_error_zenkaku_within, getString(
                        R.string.one_id_member_first_name_in_error),"１３")
                ).show(parentFragmentManager, "")
                binding?.firstName?.let {
                    binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                    it.requestFocus()
                }
                return
            }
        } else {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_first_name_in_error))
            ).show(parentFragmentManager, "")
            binding?.firstName?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // Furigana must be hiragana, with only the long-vowel and dash or tilde marks that
        // containsHiraganaOnly allows, and at most 20 characters.
        if (viewModel.furiganaLastName.value != null && viewModel.furiganaLastName.value != "") {
            if (!containsHiraganaOnly(viewModel.furiganaLastName.value) || viewModel.furiganaLastName.value!!.length > 20) {
                ValidationErrorDialogFragment(
                    getString(R.string.one_id_input_error_hiragana_within, getString(
                        R.string.one_id_member_last_name_hiragana_in_error),"２０")
                ).show(parentFragmentManager, "")
                binding?.furiganaLastName?.let {
                    binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                    it.requestFocus()
                }
                return
            }
        } else {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_last_name_hiragana_in_error))
            ).show(parentFragmentManager, "")
            binding?.furiganaLastName?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        if (viewModel.furiganaFirstName.value != null && viewModel.furiganaFirstName.value != "") {
            if (!containsHiraganaOnly(viewModel.furiganaFirstName.value) || viewModel.furiganaFirstName.value!!.length > 20) {
                ValidationErrorDialogFragment(
                    getString(R.string.one_id_input_error_hiragana_within, getString(
                        R.string.one_id_member_first_name_hiragana_in_error),"２０")
                ).show(parentFragmentManager, "")
                binding?.furiganaFirstName?.let {
                    binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                    it.requestFocus()
                }
                return
            }
        } else {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_first_name_hiragana_in_error))
            ).show(parentFragmentManager, "")
            binding?.furiganaFirstName?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // Only the combined string is checked; setSelection-side code fills it from the picker
        // values, so a single emptiness test covers year, month and day.
        if (viewModel.birthdayString.value == null || viewModel.birthdayString.value == "") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_birthday_title))
            ).show(parentFragmentManager, "")
            binding?.birthday?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // The job spinner's converted value must be non-empty.
        if (viewModel.job.value == null || viewModel.job.value == "") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text_job)
            ).show(parentFragmentManager, "")
            // No requestFocus here, unlike text fields, since a spinner is only brought into view.
            binding?.jobSpinner?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
            }
            return
        }

        // Each of the three parts of the first phone number is required on its own, and each
        // failure focuses the part that is missing.
        if (viewModel.phoneNumberOne1.value == null || viewModel.phoneNumberOne1.value == "") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_phone_number1_title))
            ).show(parentFragmentManager, "")
            binding?.phoneNumber11?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        if (viewModel.phoneNumberOne2.value == null || viewModel.phoneNumberOne2.value == "") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_phone_number1_title))
            ).show(parentFragmentManager, "")
            binding?.phoneNumber12?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        if (viewModel.phoneNumberOne3.value == null || viewModel.phoneNumberOne3.value == "") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_phone_number1_title))
            ).show(parentFragmentManager, "")
            binding?.phoneNumber13?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // The checks above leave all three parts non-null. Their combined length must be between
        // 10 and 20, so 2+4+4 = 10 passes and 3+3+3 = 9 fails.
        if (viewModel.phoneNumberOne1.value!!.length +
            viewModel.phoneNumberOne2.value!!.length +
            viewModel.phoneNumberOne3.value!!.length < 10 ||
            viewModel.phoneNumberOne1.value!!.length +
            viewModel.phoneNumberOne2.value!!.length +
            viewModel.phoneNumberOne3.value!!.length > 20
        ) {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_phone_number, getString(R.string.one_id_member_phone_number1_title))
            ).show(parentFragmentManager, "")
            binding?.phoneNumber11?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // The second phone number is optional, but once any part is entered all parts are required
        if (!(viewModel.phoneNumberTwo1.value.isNullOrEmpty() &&
                    viewModel.phoneNumberTwo2.value.isNullOrEmpty() &&
                    viewModel.phoneNumberTwo3.value.isNullOrEmpty())
        ) {
            if (viewModel.phoneNumberTwo1.value.isNullOrEmpty()) {
                ValidationErrorDialogFragment(
                    getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_phone_number2_title))
                ).show(parentFragmentManager, "")
                binding?.phoneNumber21?.let {
                    binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                    it.requestFocus()
                }
                return
            }
            if (viewModel.phoneNumberTwo2.value.isNullOrEmpty()) {
                ValidationErrorDialogFragment(
                    getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_phone_number2_title))
                ).show(parentFragmentManager, "")
                binding?.phoneNumber22?.let {
                    binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                    it.requestFocus()
                }
                return
            }
            if (viewModel.phoneNumberTwo3.value.isNullOrEmpty()) {
                ValidationErrorDialogFragment(
                    getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_phone_number2_title))
                ).show(parentFragmentManager, "")
                binding?.phoneNumber23?.let {
                    binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                    it.requestFocus()
                }
                return
            }
        }

        if ((viewModel.phoneNumberTwo1.value == "") == (viewModel.phoneNumberTwo2.value == "") != (viewModel.phoneNumberTwo3.value == "") &&
            (viewModel.phoneNumberTwo1.value == "") == (viewModel.phoneNumberTwo2.value == "") == (viewModel.phoneNumberTwo3.value == "")
        ) {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_phone_number2_title))
            ).show(parentFragmentManager, "")
            binding?.phoneNumber21?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // Once any part of the second number is entered, the parts together must also hold 10 to
        // 20 characters, the same range as the first number; for example 3+4+4 = 11 passes.
        if ((viewModel.phoneNumberTwo1.value!!.length +
                    viewModel.phoneNumberTwo2.value!!.length +
                    viewModel.phoneNumberTwo3.value!!.length > 0) &&
            (viewModel.phoneNumberTwo1.value!!.length +
                    viewModel.phoneNumberTwo2.value!!.length +
                    viewModel.phoneNumberTwo3.value!!.length < 10 ||
                    viewModel.phoneNumberTwo1.value!!.length +
                    viewModel.phoneNumberTwo2.value!!.length +
                    viewModel.phoneNumberTwo3.value!!.length > 20)
        ) {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_phone_number, getString(R.string.one_id_member_phone_number2_title))
            ).show(parentFragmentManager, "")
            binding?.phoneNumber21?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // The zip code is split as three characters followed by four; each part is first checked
        // for presence, then for its exact length.
        if (viewModel.zipCode1.value == null || viewModel.zipCode1.value == "") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_zip_code_title_in_error))
            ).show(parentFragmentManager, "")
            binding?.zipCode1?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // A length other than 3 fails here, for example "12" or "1234"; the message is specific to
        // the first part.
        if (viewModel.zipCode1.value?.length != 3) {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_zip_code_1)
            ).show(parentFragmentManager, "")
            binding?.zipCode1?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        if (viewModel.zipCode2.value == null || viewModel.zipCode2.value == "") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_zip_code_title_in_error))
            ).show(parentFragmentManager, "")
            binding?.zipCode2?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // The second part must be exactly four characters long.
        if (viewModel.zipCode2.value?.length != 4) {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_zip_code_2)
            ).show(parentFragmentManager, "")
            binding?.zipCode2?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // The spinner's converted value is compared against "00" and rejected on a match.
        if (viewModel.prefecture.value == "00") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_prefecture_title))
            ).show(parentFragmentManager, "")
            binding?.prefecturesSpinner?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
            }
            return
        }

        if (viewModel.city.value == null || viewModel.city.value == "") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_city_title))
            ).show(parentFragmentManager, "")
            binding?.city?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // The city must hold no half-width characters and be at most 30 characters; the earlier
        // check makes the non-null assertion hold.
        if (!containsZenkakuOnly(viewModel.city.value) || viewModel.city.value!!.length > 30) {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_zenkaku_within, getString(
                    R.string.one_id_member_city_title),"３０")
            ).show(parentFragmentManager, "")
            binding?.city?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        if (viewModel.chome.value == null || viewModel.chome.value == "") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_chome_title))
            ).show(parentFragmentManager, "")
            binding?.chome?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // The chome field follows the same rule with a 12-character limit.
        if (!containsZenkakuOnly(viewModel.chome.value) || viewModel.chome.value!!.length > 12) {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_zenkaku_within, getString(
                    R.string.one_id_member_chome_title),"１２")
            ).show(parentFragmentManager, "")
            binding?.chome?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        if (viewModel.building.value == null || viewModel.building.value == "") {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text, getString(R.string.one_id_member_building_title))
            ).show(parentFragmentManager, "")
            binding?.building?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // The building field is required too, and is limited to 54 full-width characters.
        if (!containsZenkakuOnly(viewModel.building.value) || viewModel.building.value!!.length > 54) {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_zenkaku_within, getString(
                    R.string.one_id_member_building_title),"５４")
            ).show(parentFragmentManager, "")
            binding?.building?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // An empty customer number is accepted. A non-empty one of the wrong length is rejected
        // only for users without a card, whose section is visible.
        if (viewModel.elvorioCustomerNumber.isNotEmpty() && viewModel.elvorioCustomerNumber.length != 12) {
            if(!viewModel.hasAirCard){
                ValidationErrorDialogFragment(
                    getString(R.string.one_id_input_error_text_elvorio_customer_number)
                ).show(parentFragmentManager, "")
                binding?.elvorioCustomerNumber?.let {
                    binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                    it.requestFocus()
                }
                return
            }
        }
        // Any 12-character number must also pass checkDigit, whether or not the user has a card.
        if (viewModel.elvorioCustomerNumber.length == 12 && !checkDigit(viewModel.elvorioCustomerNumber)) {
            ValidationErrorDialogFragment(
                getString(R.string.one_id_input_error_text_elvorio_customer_number_check_digit)
            ).show(parentFragmentManager, "")
            binding?.elvorioCustomerNumber?.let {
                binding?.scrollView?.smoothScrollTo(0, it.y.toInt())
                it.requestFocus()
            }
            return
        }

        // Reached only when every check above has passed.
        findNavController().navigate(R.id.action_oneIdMemberInformationInputFragment_to_oneIdMemberInformationConfirmFragment)
    }

    /**
     * Null, or an empty string since the pattern needs at least one character, returns false.
     * Otherwise the text must consist of hiragana plus a few long-vowel, dash and tilde forms.
     */
    private fun containsHiraganaOnly(text: String?): Boolean {
        return text?.matches("^[\\u3041-\\u309F\u30fc\uFF0D\u301c\uFF5E\u2212\u2014\u2015]+$".toRegex())
            ?: false
    }

    private fun containsKatakanaOnly(text: String?): Boolean {
        return text?.matches("^[\\u30A0-\\u30FF]+$".toRegex()) ?: false
    }

    /**
     * Returns true when the text contains no printable ASCII, no half-width katakana and no ASCII
     * space. An empty string passes because the class is repeated zero or more times; null fails.
     */
    private fun containsZenkakuOnly(text: String?): Boolean {
        if (text == null) return false
        // Compiled on every call. Because the pattern is anchored at both ends, find must match
        // the whole input, so a single half-width character anywhere makes it fail.
        val matcher = Pattern.compile("^[^!-~｡-ﾟ ]*$").matcher(text)
        return matcher.find()
    }

    private fun containsHankakuKanaOnly(text: String?): Boolean {
        if (text == null) return false
        val matcher = Pattern.compile("^[!-~｡-ﾟ ]*$").matcher(text)
        return matcher.find()
    }

    /**
     * Validates a 12-digit number against its last digit. Positions are counted from 1. Odd
     * positions are doubled and two-digit products are reduced to the sum of their digits; even
     * positions are added as they are, except position 12, which is the check digit. The check
     * digit must equal (10 - sum % 10) % 10. For "123456789015" the sum is 2+2+6+4+1+6+5+8+9+0+2 =
     * 45, 45 % 10 = 5, and 10-5 = 5 matches the last digit.
     */
    private fun checkDigit(number: String?): Boolean {
        if (number == null || number.length != 12) return false
        var sum = 0
        // Each character is turned into a number with toInt, so the number is expected to contain
        // digits only.
        val calcNumberIterator = number.toCharArray().iterator()
        var index = 1
        while (calcNumberIterator.hasNext()) {
            val next = calcNumberIterator.next()
            // index++ tests the current position and then advances, so inside the branch the
            // position being handled is index - 1.
            sum += if (index++ % 2 == 0) {
                // Position 12 adds nothing, so the check digit never contributes to its own sum.
                if (index - 1 == 12) 0 else next.toString().toInt()
            } else {
                // A digit times two is at most 18, so the product has at most two digits to add
                // together.
                var multiplyTwo = next.toString().toInt() * 2
                // For example, 7 doubles to 14, which becomes 1+4 = 5.
                if (multiplyTwo.toString().length > 1) {
                    multiplyTwo = multiplyTwo.toString().toCharArray()[0].toString()
                        .toInt() + multiplyTwo.toString().toCharArray()[1].toString().toInt()
                }
                multiplyTwo
            }

        }
        // A remainder of 0 means the expected check digit is 0 rather than 10.
        val digit = sum % 10
        return number.toCharArray()[11].toString().toInt() == (if (digit == 0) 0 else 10 - digit)
    }

    /**
     * Shows one message with a single button that dismisses it. The no-argument constructor is
     * what the FragmentManager calls when it re-creates the dialog, and the message survives that
     * through the arguments bundle.
     */
    class ValidationErrorDialogFragment() : DialogFragment() {
        // Kept in the arguments, so that the FragmentManager can re-create the dialog.
        constructor(message: String) : this() {
            arguments = Bundle().apply { putString("message", message) }
        }
        /**
         * Read from the arguments on every access, so it is only valid once the secondary
         * constructor has stored it.
         */
        val message: String get() = requireArguments().getString("message")!!

        /**
         * The dialog is built fresh on every creation, including re-creation, from the message in
         * the arguments.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireContext())
            builder.setView(view)
            builder.setMessage(message)
                .setPositiveButton(getString(R.string.one_id_input_error_dialog_confirm_button)) { _, _ ->
                    dismiss()
                }
            return builder.create()
        }

    }

    /**
     * Lets the user pick a birthday in spinner style. The date goes straight into the shared view
     * model, whose observers in the input fragment then update the birthday strings.
     */
    class DatePickerDialogFragment : DialogFragment() {
        // The activity's, as the input screen's, so that the FragmentManager can re-create the dialog.
        val viewModel: OneIdRegisterViewModel by activityViewModels()

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Only the three Int values are written; turning them into text is left to the input
            // fragment's observers.
            val listener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                viewModel.birthdayYearInt.value = year
                viewModel.birthdayMonthInt.value = monthOfYear
                viewModel.birthdayDayInt.value = dayOfMonth
            }
            // Opens on the previously chosen date, or on 1 January 1980 when nothing has been
            // picked yet (month 0 is January).
            return DatePickerDialog(
                requireContext(), R.style.DatePickerSpinnerStyle, listener,
                viewModel.birthdayYearInt.value ?: 1980,
                viewModel.birthdayMonthInt.value ?: 0,
                viewModel.birthdayDayInt.value ?: 1
            ).apply {
                // The latest date allowed is now, so a birthday in the future cannot be picked.
                datePicker.maxDate = GregorianCalendar().timeInMillis
                // Calendar months are zero-based, so this sets the earliest allowed date to 1
                // January 1900.
                datePicker.minDate = GregorianCalendar().apply { set(1900, 0, 1) }.timeInMillis
            }
        }
    }
}
