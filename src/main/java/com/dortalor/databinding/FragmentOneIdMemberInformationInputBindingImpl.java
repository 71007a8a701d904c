/*
 * Binds a member-information input form to a OneIdRegisterViewModel in both directions. Values
 * flow out when setViewModel, setVariable or a LiveData change sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings then snapshots and clears those bits under the object lock,
 * re-reads only the dirty MutableLiveData fields, re-registers their observers and writes the
 * EditTexts, the check box and the radio group. Edits flow back through InverseBindingListener
 * fields that call setValue on the matching LiveData. The watchers that drive those listeners are
 * attached only on a full invalidation, which the constructor starts, so that must happen before
 * any edit can reach the view model.
 */
package com.dortalor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortalor.BR;
import com.dortalor.R;

/**
 * Holds the dirty-flag state and one inverse listener per two-way view. The bit layout ties three
 * places together for each n from 0 to 20: the LiveData slot n passed to
 * updateLiveDataRegistration, case n in onFieldChange, and bit 1<<n in the executeBindings masks.
 * Bit 21 stands for the view model and bit 22 for invalidateAll. Changing one of these without the
 * others leaves a view that never refreshes or a bit that refreshes the wrong view.
 */
public class FragmentOneIdMemberInformationInputBindingImpl extends FragmentOneIdMemberInformationInputBinding  {

    /**
     * Null because this layout has no included layouts, so mapBindings creates no nested bindings
     * and hasPendingBindings needs to check only this object's own flags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each id-only view to its fixed index in the array that mapBindings fills. The private
     * constructor reads exactly these indices when it casts the views, so an index changed here
     * must also change there.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Filled once in the static initializer and shared by every instance of this binding.
        sIncludes = null;
        // Indices 22 to 71 are handed out here in one run. Index 0 is the root, and 1 to 21 are
        // the views with binding expressions, which mapBindings finds through their tags rather
        // than through this table. For example, R.id.tool_bar maps to 22, and bindings[22] is
        // later cast to Toolbar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 22);
        sViewsWithIds.put(R.id.scrollView, 23);
        sViewsWithIds.put(R.id.image, 24);
        sViewsWithIds.put(R.id.divider1, 25);
        sViewsWithIds.put(R.id.description, 26);
        sViewsWithIds.put(R.id.title, 27);
        // Title and label views like this one are only stored as references; nothing in
        // executeBindings writes to them.
        sViewsWithIds.put(R.id.name_title, 28);
        sViewsWithIds.put(R.id.furigana_title, 29);
        // The four radio buttons get indices 31 to 34, but the binding works only with their
        // RadioGroup, reading and writing its checked button id.
        sViewsWithIds.put(R.id.sex_title, 30);
        sViewsWithIds.put(R.id.sex_male, 31);
        sViewsWithIds.put(R.id.sex_female, 32);
        sViewsWithIds.put(R.id.sex_other, 33);
        sViewsWithIds.put(R.id.sex_no_answer, 34);
        sViewsWithIds.put(R.id.birthday_title, 35);
        // The job spinner at 37, like the prefectures spinner at 50, is only referenced; no code
        // in this class reads or writes its selection.
        sViewsWithIds.put(R.id.job_title, 36);
        sViewsWithIds.put(R.id.job_spinner, 37);
        sViewsWithIds.put(R.id.phone_number_1_title, 38);
        sViewsWithIds.put(R.id.hyphen1, 39);
        sViewsWithIds.put(R.id.hyphen2, 40);
        sViewsWithIds.put(R.id.phone_number_2_title, 41);
        sViewsWithIds.put(R.id.hyphen3, 42);
        sViewsWithIds.put(R.id.hyphen4, 43);
        sViewsWithIds.put(R.id.divider2, 44);
        sViewsWithIds.put(R.id.address_title, 45);
        sViewsWithIds.put(R.id.zip_code_title, 46);
        sViewsWithIds.put(R.id.hyphen5, 47);
        // The zip-code button is stored at 48, and this binding attaches no click handler to it.
        sViewsWithIds.put(R.id.zip_code_input_button, 48);
        sViewsWithIds.put(R.id.prefectures_title, 49);
        sViewsWithIds.put(R.id.prefectures_spinner, 50);
        sViewsWithIds.put(R.id.city_title, 51);
        sViewsWithIds.put(R.id.chome_title, 52);
        sViewsWithIds.put(R.id.chome_image, 53);
        sViewsWithIds.put(R.id.chome_title_note, 54);
        sViewsWithIds.put(R.id.building_title, 55);
        sViewsWithIds.put(R.id.building_image, 56);
        sViewsWithIds.put(R.id.building_title_note, 57);
        sViewsWithIds.put(R.id.divider3, 58);
        sViewsWithIds.put(R.id.op_card_information_title, 59);
        sViewsWithIds.put(R.id.elvorio_customer_number_title, 60);
        // The view with this id is cast to ConstraintLayout in the constructor; the three
        // customer-number input boxes are separate bound views with their own inverse listeners.
        sViewsWithIds.put(R.id.elvorio_customer_number_description_1, 61);
        sViewsWithIds.put(R.id.elvorio_customer_number, 62);
        // The two guidelines at 63 and 64 are cast to the androidx Guideline class and receive no
        // binding.
        sViewsWithIds.put(R.id.start_guideline, 63);
        sViewsWithIds.put(R.id.end_guideline, 64);
        sViewsWithIds.put(R.id.elvorio_customer_number_hyphen_1, 65);
        sViewsWithIds.put(R.id.elvorio_customer_number_hyphen_2, 66);
        sViewsWithIds.put(R.id.elvorio_customer_number_description_2, 67);
        sViewsWithIds.put(R.id.divider4, 68);
        sViewsWithIds.put(R.id.mail_setting_title, 69);
        // 71 is the highest index in the table, which is why the public constructor asks
        // mapBindings for 72 slots, 0 through 71.
        sViewsWithIds.put(R.id.confirm_button, 70);
        sViewsWithIds.put(R.id.cancel_button, 71);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener buildingandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after each text change in the building EditText, through the watcher that
        // executeBindings attaches under bit 22. It copies the current text into
        // viewModel.building. The resulting LiveData notification comes back as slot 3, sets bit
        // 0x8 and leads to a setText that finds the text already equal and does nothing.
        @Override
        public void onChange() {
            // Inverse of viewModel.building
            //         is viewModel.building.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(building);
            // localize variables for thread safety
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel.building
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBuilding = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // Holds true exactly when mViewModel is non-null; only then is the building LiveData
            // fetched and written.
            if (viewModel != null) {
                viewModelJavaLangObjectNull = true;
            }
            if (viewModelJavaLangObjectNull) {


                // LiveData.setValue must be called on the main thread. Text watchers run there, so
                // edits made in the UI meet that rule.
                viewModelBuilding = viewModel.getBuilding();
                // A null LiveData from the getter means the typed text stays only in the view, and
                // it is replaced on the next rebind of this field.
                if (viewModelBuilding != null) {
                    viewModelBuilding.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Feeds edits from the chome EditText into viewModel.chome, which is LiveData slot 11 and
     * dirty bit 0x800. Like every text listener in this class, it does nothing when the view model
     * or the field's LiveData is null.
     */
    private androidx.databinding.InverseBindingListener chomeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Also runs when executeBindings writes new text into the box. It then stores the value
        // just read. LiveData delivers that value again, and the following setText skips it as
        // equal, so the round trip ends after one extra pass.
        @Override
        public void onChange() {
            // Inverse of viewModel.chome
            //         is viewModel.chome.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(chome);
            // localize variables for thread safety
            // viewModel.chome
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelChome = null;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel.chome != null
            boolean viewModelChomeJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // With no view model yet, for instance before setViewModel, the edit is dropped here.
            // Setting a view model later sets bit 21 and overwrites the box with the LiveData
            // value.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // The getter is called on each change rather than cached, so the text goes to
                // whatever LiveData the current view model returns at that moment.
                viewModelChome = viewModel.getChome();

                // A null LiveData ends the call without an exception and without storing anything.
                viewModelChomeJavaLangObjectNull = (viewModelChome) != (null);
                if (viewModelChomeJavaLangObjectNull) {




                    // getTextString converts the view's text to a String, so the stored value is a
                    // copy that later typing does not alter.
                    viewModelChome.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Two-way link between the city EditText and viewModel.city, which is LiveData slot 19 and
     * dirty bit 0x80000.
     */
    private androidx.databinding.InverseBindingListener cityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs after every change to the city text, whether it came from the keyboard or from
        // executeBindings writing a new value.
        @Override
        public void onChange() {
            // Inverse of viewModel.city
            //         is viewModel.city.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(city);
            // localize variables for thread safety
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.city != null
            boolean viewModelCityJavaLangObjectNull = false;
            // viewModel.city
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCity = null;



            // Tests the view model first; when it is null, nothing below runs and no getter is
            // called.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetched fresh each time, so a view model replaced through setViewModel is
                // honoured without reinstalling the watcher.
                viewModelCity = viewModel.getCity();

                // A null LiveData skips the write.
                viewModelCityJavaLangObjectNull = (viewModelCity) != (null);
                if (viewModelCityJavaLangObjectNull) {




                    // This write notifies the observer registered in slot 19. The next
                    // executeBindings then runs only the city block (mask 0x680000) unless other
                    // bits are set too.
                    viewModelCity.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Two-way link between the firstName EditText and viewModel.firstName, which is LiveData slot
     * 9 and dirty bit 0x200.
     */
    private androidx.databinding.InverseBindingListener firstNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the text before checking for a view model, so the text is fetched even when it
        // will be discarded.
        @Override
        public void onChange() {
            // Inverse of viewModel.firstName
            //         is viewModel.firstName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(firstName);
            // localize variables for thread safety
            // viewModel.firstName != null
            boolean viewModelFirstNameJavaLangObjectNull = false;
            // viewModel.firstName
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFirstName = null;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;




            // Without a view model, the typed first name is not stored anywhere but the view
            // itself.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Resolved through the current view model on each call, so the listener object
                // installed once in executeBindings stays valid across setViewModel calls.
                viewModelFirstName = viewModel.getFirstName();

                // Guard against a view model whose getter returns null.
                viewModelFirstNameJavaLangObjectNull = (viewModelFirstName) != (null);
                if (viewModelFirstNameJavaLangObjectNull) {




                    // Storing the value sets bit 0x200 through onChangeViewModelFirstName. The
                    // rebind's setText then sees equal text and leaves the caret and watcher
                    // untouched.
                    viewModelFirstName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Two-way link between the furiganaFirstName EditText and the LiveData of the same name, which
     * is slot 10 and dirty bit 0x400.
     */
    private androidx.databinding.InverseBindingListener furiganaFirstNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Triggered by the TextWatcher attached in the bit 22 block of executeBindings; it is
        // never called before that block has run once.
        @Override
        public void onChange() {
            // Inverse of viewModel.furiganaFirstName
            //         is viewModel.furiganaFirstName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(furiganaFirstName);
            // localize variables for thread safety
            // viewModel.furiganaFirstName != null
            boolean viewModelFuriganaFirstNameJavaLangObjectNull = false;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel.furiganaFirstName
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFuriganaFirstName = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;




            // A null view model ends the call quietly; no exception reaches the text watcher.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // The LiveData fetched here is the same object executeBindings registers in slot
                // 10, as long as the getter returns a stable instance.
                viewModelFuriganaFirstName = viewModel.getFuriganaFirstName();

                // A null field leaves the edit unsaved.
                viewModelFuriganaFirstNameJavaLangObjectNull = (viewModelFuriganaFirstName) != (null);
                if (viewModelFuriganaFirstNameJavaLangObjectNull) {




                    // Each edit stores the whole current text, not a difference, so the LiveData
                    // always holds the box's full contents after the call.
                    viewModelFuriganaFirstName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Two-way link between the furiganaLastName EditText and its LiveData, which is slot 4 and
     * dirty bit 0x10.
     */
    private androidx.databinding.InverseBindingListener furiganaLastNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fires after each text change in that box and forwards the text as a String.
        @Override
        public void onChange() {
            // Inverse of viewModel.furiganaLastName
            //         is viewModel.furiganaLastName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(furiganaLastName);
            // localize variables for thread safety
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel.furiganaLastName != null
            boolean viewModelFuriganaLastNameJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.furiganaLastName
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFuriganaLastName = null;



            // The same two-level null check as the other text listeners: first the view model,
            // then its LiveData.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetched per call rather than stored in a field of this binding.
                viewModelFuriganaLastName = viewModel.getFuriganaLastName();

                // A null LiveData means the edit is dropped.
                viewModelFuriganaLastNameJavaLangObjectNull = (viewModelFuriganaLastName) != (null);
                if (viewModelFuriganaLastNameJavaLangObjectNull) {




                    // The notification from this write sets bit 0x10. The furiganaLastName block
                    // (mask 0x600010) then re-reads the value and finds the view already matching.
                    viewModelFuriganaLastName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Two-way link between the lastName EditText and viewModel.lastName, which is LiveData slot 8
     * and dirty bit 0x100.
     */
    private androidx.databinding.InverseBindingListener lastNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called from the TextWatcher after every change to the last-name text.
        @Override
        public void onChange() {
            // Inverse of viewModel.lastName
            //         is viewModel.lastName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(lastName);
            // localize variables for thread safety
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel.lastName != null
            boolean viewModelLastNameJavaLangObjectNull = false;
            // viewModel.lastName
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLastName = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // A missing view model makes this a no-op, so typing before setViewModel does not
            // throw.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Asks the current view model for its lastName LiveData at call time.
                viewModelLastName = viewModel.getLastName();

                // Skips the write when the getter returns null.
                viewModelLastNameJavaLangObjectNull = (viewModelLastName) != (null);
                if (viewModelLastNameJavaLangObjectNull) {




                    // The written value later returns through slot 8; for example, a rebind with
                    // only bit 0x100 set runs just the lastName read and setText blocks.
                    viewModelLastName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Inverse listener for the mailSetting check box, wired through
     * CompoundButtonBindingAdapter.setListeners, so it runs when the checked state changes rather
     * than on text edits. It targets LiveData slot 5, dirty bit 0x20.
     */
    private androidx.databinding.InverseBindingListener mailSettingandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads isChecked, a primitive boolean, so the value handed on is never null.
        @Override
        public void onChange() {
            // Inverse of viewModel.mailSetting
            //         is viewModel.mailSetting.setValue((java.lang.Boolean) callbackArg_0)
            boolean callbackArg_0 = mailSetting.isChecked();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.mailSetting != null
            boolean viewModelMailSettingJavaLangObjectNull = false;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel.mailSetting
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelMailSetting = null;



            // Without a view model, toggling the box changes only the box itself.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // The mailSetting LiveData holds a Boolean, matching the boxed value written
                // below.
                viewModelMailSetting = viewModel.getMailSetting();

                // A null LiveData leaves the toggle unsaved.
                viewModelMailSettingJavaLangObjectNull = (viewModelMailSetting) != (null);
                if (viewModelMailSettingJavaLangObjectNull) {




                    // The boolean is boxed when passed to setValue. On the way back,
                    // executeBindings turns a null stored by any other writer into false through
                    // safeUnbox, so the box shows unchecked in that case.
                    viewModelMailSetting.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Inverse listener for the first of the three customer-number boxes, writing LiveData slot 0,
     * dirty bit 0x1.
     */
    private androidx.databinding.InverseBindingListener elvorioCustomerNumber1androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs after each text change in the first customer-number box.
        @Override
        public void onChange() {
            // Inverse of viewModel.elvorioCustomerNumber1
            //         is viewModel.elvorioCustomerNumber1.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(elvorioCustomerNumber1);
            // localize variables for thread safety
            // viewModel.elvorioCustomerNumber1
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelElvorioCustomerNumber1 = null;
            // viewModel.elvorioCustomerNumber1 != null
            boolean viewModelElvorioCustomerNumber1JavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;



            // No view model means no write.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Each of the three boxes has its own LiveData; this one reads the first.
                viewModelElvorioCustomerNumber1 = viewModel.getElvorioCustomerNumber1();

                // A null field skips the write.
                viewModelElvorioCustomerNumber1JavaLangObjectNull = (viewModelElvorioCustomerNumber1) != (null);
                if (viewModelElvorioCustomerNumber1JavaLangObjectNull) {




                    // The write returns as slot 0 and sets bit 0x1, which selects mask 0x600001 in
                    // executeBindings.
                    viewModelElvorioCustomerNumber1.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Inverse listener for the second customer-number box, writing LiveData slot 6, dirty bit
     * 0x40.
     */
    private androidx.databinding.InverseBindingListener elvorioCustomerNumber2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fired by the watcher attached to the second customer-number EditText.
        @Override
        public void onChange() {
            // Inverse of viewModel.elvorioCustomerNumber2
            //         is viewModel.elvorioCustomerNumber2.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(elvorioCustomerNumber2);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.elvorioCustomerNumber2
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelElvorioCustomerNumber2 = null;
            // viewModel.elvorioCustomerNumber2 != null
            boolean viewModelElvorioCustomerNumber2JavaLangObjectNull = false;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;



            // Returns without effect when no view model is set.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetches the second customer-number LiveData from the current view model.
                viewModelElvorioCustomerNumber2 = viewModel.getElvorioCustomerNumber2();

                // A null LiveData ends the call.
                viewModelElvorioCustomerNumber2JavaLangObjectNull = (viewModelElvorioCustomerNumber2) != (null);
                if (viewModelElvorioCustomerNumber2JavaLangObjectNull) {




                    // The update comes back through onChangeViewModelElvorioCustomerNumber2, which
                    // sets bit 0x40.
                    viewModelElvorioCustomerNumber2.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Inverse listener for the third customer-number box, writing LiveData slot 12, dirty bit
     * 0x1000.
     */
    private androidx.databinding.InverseBindingListener elvorioCustomerNumber3androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fired by the watcher attached to the third customer-number EditText.
        @Override
        public void onChange() {
            // Inverse of viewModel.elvorioCustomerNumber3
            //         is viewModel.elvorioCustomerNumber3.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(elvorioCustomerNumber3);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.elvorioCustomerNumber3
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelElvorioCustomerNumber3 = null;
            // viewModel.elvorioCustomerNumber3 != null
            boolean viewModelElvorioCustomerNumber3JavaLangObjectNull = false;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;



            // Returns without effect when no view model is set.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetches the third customer-number LiveData at call time.
                viewModelElvorioCustomerNumber3 = viewModel.getElvorioCustomerNumber3();

                // Skips a null LiveData.
                viewModelElvorioCustomerNumber3JavaLangObjectNull = (viewModelElvorioCustomerNumber3) != (null);
                if (viewModelElvorioCustomerNumber3JavaLangObjectNull) {




                    // The notification sets bit 0x1000, and mask 0x601000 then refreshes only this
                    // box.
                    viewModelElvorioCustomerNumber3.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * The view phoneNumber11 feeds viewModel.phoneNumberOne1: the view names number the digit
     * groups 11 to 23, while the LiveData names use One and Two. This one is LiveData slot 13,
     * dirty bit 0x2000.
     */
    private androidx.databinding.InverseBindingListener phoneNumber11androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after text changes in phoneNumber11.
        @Override
        public void onChange() {
            // Inverse of viewModel.phoneNumberOne1
            //         is viewModel.phoneNumberOne1.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneNumber11);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.phoneNumberOne1
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberOne1 = null;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel.phoneNumberOne1 != null
            boolean viewModelPhoneNumberOne1JavaLangObjectNull = false;



            // No view model means the digits stay only in the box.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Reads phoneNumberOne1, not a field named after the view.
                viewModelPhoneNumberOne1 = viewModel.getPhoneNumberOne1();

                // A null LiveData skips the write.
                viewModelPhoneNumberOne1JavaLangObjectNull = (viewModelPhoneNumberOne1) != (null);
                if (viewModelPhoneNumberOne1JavaLangObjectNull) {




                    // The value returns as slot 13, bit 0x2000, and mask 0x602000 writes it back
                    // into phoneNumber11.
                    viewModelPhoneNumberOne1.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Links phoneNumber12 to viewModel.phoneNumberOne2, which is LiveData slot 15, dirty bit
     * 0x8000.
     */
    private androidx.databinding.InverseBindingListener phoneNumber12androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after text changes in phoneNumber12.
        @Override
        public void onChange() {
            // Inverse of viewModel.phoneNumberOne2
            //         is viewModel.phoneNumberOne2.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneNumber12);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.phoneNumberOne2
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberOne2 = null;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel.phoneNumberOne2 != null
            boolean viewModelPhoneNumberOne2JavaLangObjectNull = false;



            // Nothing is stored while the view model is null.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetches phoneNumberOne2 at call time.
                viewModelPhoneNumberOne2 = viewModel.getPhoneNumberOne2();

                // A null LiveData ends the call.
                viewModelPhoneNumberOne2JavaLangObjectNull = (viewModelPhoneNumberOne2) != (null);
                if (viewModelPhoneNumberOne2JavaLangObjectNull) {




                    // The echo comes back as bit 0x8000 under mask 0x608000.
                    viewModelPhoneNumberOne2.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Links phoneNumber13 to viewModel.phoneNumberOne3, which is LiveData slot 1, dirty bit 0x2.
     * Slot numbers do not follow the view order; this is the third group of the first number but
     * the second slot.
     */
    private androidx.databinding.InverseBindingListener phoneNumber13androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after text changes in phoneNumber13.
        @Override
        public void onChange() {
            // Inverse of viewModel.phoneNumberOne3
            //         is viewModel.phoneNumberOne3.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneNumber13);
            // localize variables for thread safety
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.phoneNumberOne3
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberOne3 = null;
            // viewModel.phoneNumberOne3 != null
            boolean viewModelPhoneNumberOne3JavaLangObjectNull = false;



            // No view model means no write.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetches phoneNumberOne3 at call time.
                viewModelPhoneNumberOne3 = viewModel.getPhoneNumberOne3();

                // A null LiveData skips the write.
                viewModelPhoneNumberOne3JavaLangObjectNull = (viewModelPhoneNumberOne3) != (null);
                if (viewModelPhoneNumberOne3JavaLangObjectNull) {




                    // The echo returns through case 1 of onFieldChange, setting bit 0x2.
                    viewModelPhoneNumberOne3.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Links phoneNumber21 to viewModel.phoneNumberTwo1, which is LiveData slot 7, dirty bit 0x80.
     */
    private androidx.databinding.InverseBindingListener phoneNumber21androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after text changes in phoneNumber21.
        @Override
        public void onChange() {
            // Inverse of viewModel.phoneNumberTwo1
            //         is viewModel.phoneNumberTwo1.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneNumber21);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.phoneNumberTwo1 != null
            boolean viewModelPhoneNumberTwo1JavaLangObjectNull = false;
            // viewModel.phoneNumberTwo1
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberTwo1 = null;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;



            // Skips everything without a view model.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetches phoneNumberTwo1 at call time.
                viewModelPhoneNumberTwo1 = viewModel.getPhoneNumberTwo1();

                // A null LiveData skips the write.
                viewModelPhoneNumberTwo1JavaLangObjectNull = (viewModelPhoneNumberTwo1) != (null);
                if (viewModelPhoneNumberTwo1JavaLangObjectNull) {




                    // The echo sets bit 0x80, which mask 0x600080 tests.
                    viewModelPhoneNumberTwo1.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Links phoneNumber22 to viewModel.phoneNumberTwo2, which is LiveData slot 14, dirty bit
     * 0x4000.
     */
    private androidx.databinding.InverseBindingListener phoneNumber22androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after text changes in phoneNumber22.
        @Override
        public void onChange() {
            // Inverse of viewModel.phoneNumberTwo2
            //         is viewModel.phoneNumberTwo2.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneNumber22);
            // localize variables for thread safety
            // viewModel.phoneNumberTwo2 != null
            boolean viewModelPhoneNumberTwo2JavaLangObjectNull = false;
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel.phoneNumberTwo2
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberTwo2 = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // Skips everything without a view model.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetches phoneNumberTwo2 at call time.
                viewModelPhoneNumberTwo2 = viewModel.getPhoneNumberTwo2();

                // A null LiveData skips the write.
                viewModelPhoneNumberTwo2JavaLangObjectNull = (viewModelPhoneNumberTwo2) != (null);
                if (viewModelPhoneNumberTwo2JavaLangObjectNull) {




                    // The echo sets bit 0x4000, which mask 0x604000 tests.
                    viewModelPhoneNumberTwo2.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Links phoneNumber23 to viewModel.phoneNumberTwo3, which is LiveData slot 20 and the highest
     * field bit, 0x100000.
     */
    private androidx.databinding.InverseBindingListener phoneNumber23androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after text changes in phoneNumber23.
        @Override
        public void onChange() {
            // Inverse of viewModel.phoneNumberTwo3
            //         is viewModel.phoneNumberTwo3.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(phoneNumber23);
            // localize variables for thread safety
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.phoneNumberTwo3 != null
            boolean viewModelPhoneNumberTwo3JavaLangObjectNull = false;
            // viewModel.phoneNumberTwo3
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberTwo3 = null;



            // Skips everything without a view model.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetches phoneNumberTwo3 at call time.
                viewModelPhoneNumberTwo3 = viewModel.getPhoneNumberTwo3();

                // A null LiveData skips the write.
                viewModelPhoneNumberTwo3JavaLangObjectNull = (viewModelPhoneNumberTwo3) != (null);
                if (viewModelPhoneNumberTwo3JavaLangObjectNull) {




                    // The echo sets bit 0x100000, which mask 0x700000 tests.
                    viewModelPhoneNumberTwo3.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Inverse listener for the sex RadioGroup, attached through
     * RadioGroupBindingAdapter.setListeners and run when the checked button changes. It stores a
     * String in viewModel.sex (slot 17, bit 0x20000) by passing the checked button id through
     * Converter.intToSex. executeBindings maps back with Converter.sexToInt, so the round trip
     * settles only if sexToInt(intToSex(id)) returns the same id; otherwise setCheckedButton would
     * move the selection again.
     */
    private androidx.databinding.InverseBindingListener sexRadioButtonandroidCheckedButtonAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.sex
            //         is viewModel.sex.setValue((java.lang.String) com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.intToSex(callbackArg_0))
            int callbackArg_0 = sexRadioButton.getCheckedRadioButtonId();
            // localize variables for thread safety
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.sex != null
            boolean viewModelSexJavaLangObjectNull = false;
            // viewModel.sex
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSex = null;



            // Without a view model, the selection is kept only in the group.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetches the sex LiveData at call time.
                viewModelSex = viewModel.getSex();

                // A null LiveData skips the conversion and the write.
                viewModelSexJavaLangObjectNull = (viewModelSex) != (null);
                if (viewModelSexJavaLangObjectNull) {




                    com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.intToSex(callbackArg_0);
                    // Stores the converted String. The notification sets bit 0x20000, and the
                    // rebind's setCheckedButton leaves the group alone when the id already
                    // matches.
                    viewModelSex.setValue(((java.lang.String) (com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.intToSex(callbackArg_0))));
                }
            }
        }
    };
    /**
     * Links the first zip-code box to viewModel.zipCode1, which is LiveData slot 16, dirty bit
     * 0x10000.
     */
    private androidx.databinding.InverseBindingListener zipCode1androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after text changes in zipCode1.
        @Override
        public void onChange() {
            // Inverse of viewModel.zipCode1
            //         is viewModel.zipCode1.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(zipCode1);
            // localize variables for thread safety
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel.zipCode1
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelZipCode1 = null;
            // viewModel.zipCode1 != null
            boolean viewModelZipCode1JavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // Skips everything without a view model.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetches zipCode1 at call time.
                viewModelZipCode1 = viewModel.getZipCode1();

                // A null LiveData skips the write.
                viewModelZipCode1JavaLangObjectNull = (viewModelZipCode1) != (null);
                if (viewModelZipCode1JavaLangObjectNull) {




                    // The echo sets bit 0x10000, which mask 0x610000 tests.
                    viewModelZipCode1.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Links the second zip-code box to viewModel.zipCode2, which is LiveData slot 2, dirty bit
     * 0x4.
     */
    private androidx.databinding.InverseBindingListener zipCode2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after text changes in zipCode2.
        @Override
        public void onChange() {
            // Inverse of viewModel.zipCode2
            //         is viewModel.zipCode2.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(zipCode2);
            // localize variables for thread safety
            // viewModel
            com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.zipCode2
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelZipCode2 = null;
            // viewModel.zipCode2 != null
            boolean viewModelZipCode2JavaLangObjectNull = false;



            // Skips everything without a view model.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // Fetches zipCode2 at call time.
                viewModelZipCode2 = viewModel.getZipCode2();

                // A null LiveData skips the write.
                viewModelZipCode2JavaLangObjectNull = (viewModelZipCode2) != (null);
                if (viewModelZipCode2JavaLangObjectNull) {




                    // The echo sets bit 0x4, which mask 0x600004 tests.
                    viewModelZipCode2.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Entry point for binding an inflated root view. mapBindings walks the tree under root into an
     * array of 72 slots, finding slots 0 to 21 by their tags and 22 to 71 through sViewsWithIds,
     * then hands the array to the private constructor.
     */
    public FragmentOneIdMemberInformationInputBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 72, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slot array and finishes setup. The instance field initializers,
     * including every inverse listener, have run by the time its body continues after super.
     */
    private FragmentOneIdMemberInformationInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 21 is the number of LiveData slots, 0 to 20, that onFieldChange and
        // updateLiveDataRegistration use. The casts that follow must stay in the superclass
        // constructor's parameter order, and each must match the view class in the layout, or a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 21
            , (android.widget.TextView) bindings[45]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[35]
            , (android.widget.EditText) bindings[17]
            , (android.widget.ImageView) bindings[56]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[57]
            , (android.widget.Button) bindings[71]
            , (android.widget.EditText) bindings[16]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[54]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[51]
            , (android.widget.Button) bindings[70]
            , (android.widget.TextView) bindings[26]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[44]
            , (android.view.View) bindings[58]
            , (android.view.View) bindings[68]
            , (androidx.constraintlayout.widget.Guideline) bindings[64]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[47]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.Spinner) bindings[37]
            , (android.widget.TextView) bindings[36]
            , (android.widget.EditText) bindings[1]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[62]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[19]
            , (android.widget.EditText) bindings[20]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[59]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (android.widget.TextView) bindings[38]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[12]
            , (android.widget.TextView) bindings[41]
            , (android.widget.Spinner) bindings[50]
            , (android.widget.TextView) bindings[49]
            , (android.widget.ScrollView) bindings[23]
            , (android.widget.RadioButton) bindings[32]
            , (android.widget.RadioButton) bindings[31]
            , (android.widget.RadioButton) bindings[34]
            , (android.widget.RadioButton) bindings[33]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.TextView) bindings[30]
            , (androidx.constraintlayout.widget.Guideline) bindings[63]
            , (android.widget.TextView) bindings[27]
            , (androidx.appcompat.widget.Toolbar) bindings[22]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[14]
            , (android.widget.Button) bindings[48]
            , (android.widget.TextView) bindings[46]
            );
        // Clears the tags on the bound views, now that mapBindings has used them to locate each
        // view.
        this.birthday.setTag(null);
        this.building.setTag(null);
        this.chome.setTag(null);
        this.city.setTag(null);
        this.firstName.setTag(null);
        this.furiganaFirstName.setTag(null);
        this.furiganaLastName.setTag(null);
        this.lastName.setTag(null);
        this.mailSetting.setTag(null);
        // The root ConstraintLayout is slot 0 and is kept only in this class.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.elvorioCustomerNumber1.setTag(null);
        this.elvorioCustomerNumber2.setTag(null);
        this.elvorioCustomerNumber3.setTag(null);
        this.phoneNumber11.setTag(null);
        this.phoneNumber12.setTag(null);
        this.phoneNumber13.setTag(null);
        this.phoneNumber21.setTag(null);
        this.phoneNumber22.setTag(null);
        this.phoneNumber23.setTag(null);
        this.sexRadioButton.setTag(null);
        this.zipCode1.setTag(null);
        this.zipCode2.setTag(null);
        // Associates the root view with this binding so the binding can later be looked up from
        // the view.
        setRootTag(root);
        // Sets bit 22 and schedules the first pass. That pass fills every view and attaches all
        // the text watchers and check listeners; until it runs, no user edit reaches the view
        // model.
        invalidateAll();
    }

    /**
     * Forces a complete refresh, including reattaching every listener in the bit 22 block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: every mask in executeBindings contains bit 22, so any
                // bits overwritten here are covered anyway.
                mDirtyFlags = 0x400000L;
        }
        // Only schedules the work; the views change when executeBindings runs.
        requestRebind();
    }

    /**
     * Reports pending work by testing the flags under the same lock that executeBindings uses to
     * clear them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, e.g. 0x80000 after a city change that has not been bound yet.
            // After executeBindings has taken its snapshot, the field is zero and this returns
            // false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter keyed by a BR id. Only BR.viewModel is recognised. The cast throws
     * ClassCastException if an object of another type is passed under that id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.elvorio.opapp.oneid.OneIdRegisterViewModel) variable);
        }
        else {
            // An unknown id stores nothing and returns false, which tells the caller that the
            // variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the view model and sets bit 21. That bit is part of every field's mask, so the next
     * pass re-reads all twenty-one LiveData fields and moves each registration to the new objects.
     * Passing null makes every field read as null and drops every registration.
     */
    @Override
    public void setViewModel(@Nullable com.elvorio.opapp.oneid.OneIdRegisterViewModel ViewModel) {
        // Stored before the lock is taken; both executeBindings and the inverse listeners copy the
        // field into a local before using it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        // Tells observers of this binding that its viewModel property changed; this is separate
        // from the view refresh requested next.
        notifyPropertyChanged(BR.viewModel);
        // Schedules executeBindings, which applies the bit 21 set above.
        super.requestRebind();
    }

    /**
     * The framework calls this with the slot number that was given to updateLiveDataRegistration.
     * A true return makes it request a rebind; an unknown slot returns false and nothing happens.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case n sets bit 1<<n. For example, case 17 is sex and sets 0x20000, and case 20 is
        // phoneNumberTwo3 and sets 0x100000.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelElvorioCustomerNumber1((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelPhoneNumberOne3((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelZipCode2((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelBuilding((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelFuriganaLastName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelMailSetting((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelElvorioCustomerNumber2((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelPhoneNumberTwo1((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelLastName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelFirstName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModelFuriganaFirstName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelChome((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewModelElvorioCustomerNumber3((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewModelPhoneNumberOne1((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeViewModelPhoneNumberTwo2((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewModelPhoneNumberOne2((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 16 :
                return onChangeViewModelZipCode1((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeViewModelSex((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeViewModelBirthdayString((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 19 :
                return onChangeViewModelCity((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 20 :
                return onChangeViewModelPhoneNumberTwo3((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 handler. fieldId 0 is what a LiveData registration reports for a new value. Any other
     * id returns false, so no bit is set and no rebind follows.
     */
    private boolean onChangeViewModelElvorioCustomerNumber1(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelElvorioCustomerNumber1, int fieldId) {
        if (fieldId == 0) {
            // Locked so the OR cannot interleave with the snapshot-and-clear at the start of
            // executeBindings and lose the bit.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 handler; it marks phoneNumberOne3 with bit 0x2.
     */
    private boolean onChangeViewModelPhoneNumberOne3(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberOne3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 handler; it marks zipCode2 with bit 0x4.
     */
    private boolean onChangeViewModelZipCode2(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelZipCode2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 handler; it marks building with bit 0x8.
     */
    private boolean onChangeViewModelBuilding(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBuilding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 handler; it marks furiganaLastName with bit 0x10.
     */
    private boolean onChangeViewModelFuriganaLastName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFuriganaLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 handler; it marks mailSetting with bit 0x20. This is the only Boolean field.
     */
    private boolean onChangeViewModelMailSetting(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelMailSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 handler; it marks the second customer number with bit 0x40.
     */
    private boolean onChangeViewModelElvorioCustomerNumber2(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelElvorioCustomerNumber2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 handler; it marks phoneNumberTwo1 with bit 0x80.
     */
    private boolean onChangeViewModelPhoneNumberTwo1(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberTwo1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 handler; it marks lastName with bit 0x100.
     */
    private boolean onChangeViewModelLastName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 handler; it marks firstName with bit 0x200.
     */
    private boolean onChangeViewModelFirstName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 handler; it marks furiganaFirstName with bit 0x400.
     */
    private boolean onChangeViewModelFuriganaFirstName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFuriganaFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 handler; it marks chome with bit 0x800.
     */
    private boolean onChangeViewModelChome(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelChome, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12 handler; it marks the third customer number with bit 0x1000.
     */
    private boolean onChangeViewModelElvorioCustomerNumber3(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelElvorioCustomerNumber3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13 handler; it marks phoneNumberOne1 with bit 0x2000.
     */
    private boolean onChangeViewModelPhoneNumberOne1(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberOne1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14 handler; it marks phoneNumberTwo2 with bit 0x4000.
     */
    private boolean onChangeViewModelPhoneNumberTwo2(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberTwo2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15 handler; it marks phoneNumberOne2 with bit 0x8000.
     */
    private boolean onChangeViewModelPhoneNumberOne2(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberOne2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 16 handler; it marks zipCode1 with bit 0x10000.
     */
    private boolean onChangeViewModelZipCode1(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelZipCode1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 17 handler; it marks sex with bit 0x20000.
     */
    private boolean onChangeViewModelSex(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 18 handler; it marks birthdayString with bit 0x40000. This field is one-way, so only
     * LiveData writes from elsewhere reach here.
     */
    private boolean onChangeViewModelBirthdayString(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBirthdayString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 19 handler; it marks city with bit 0x80000.
     */
    private boolean onChangeViewModelCity(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 20 handler; it marks phoneNumberTwo3 with bit 0x100000.
     */
    private boolean onChangeViewModelPhoneNumberTwo3(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberTwo3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs when a requested rebind fires. It first reads every dirty field into locals and
     * re-registers the LiveData, then writes each view whose mask matches. Reads and writes use
     * identical masks, so a view is never written from a local that was skipped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and the reset happen together under the lock. A change that arrives while the
        // views are being written then sets a fresh bit for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copy, so a concurrent setViewModel cannot swap the object between the reads below.
        com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
        // Every LiveData and value local starts null. A field whose block is skipped keeps null,
        // but its view write is skipped under the same mask.
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelElvorioCustomerNumber1 = null;
        java.lang.String viewModelElvorioCustomerNumber1GetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberOne3 = null;
        java.lang.String viewModelPhoneNumberOne3GetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelZipCode2 = null;
        java.lang.String viewModelZipCode2GetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBuilding = null;
        java.lang.String viewModelBuildingGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFuriganaLastName = null;
        java.lang.String viewModelFuriganaLastNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelMailSetting = null;
        java.lang.Boolean viewModelMailSettingGetValue = null;
        // False is what the mail check box receives when the LiveData or its value is null.
        boolean viewModelMailSettingSafeUnbox = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelElvorioCustomerNumber2 = null;
        java.lang.String viewModelElvorioCustomerNumber2GetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberTwo1 = null;
        java.lang.String viewModelPhoneNumberTwo1GetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLastName = null;
        java.lang.String viewModelLastNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFirstName = null;
        java.lang.String viewModelFirstNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFuriganaFirstName = null;
        java.lang.String viewModelFuriganaFirstNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelChome = null;
        java.lang.String viewModelChomeGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelElvorioCustomerNumber3 = null;
        java.lang.String viewModelElvorioCustomerNumber3GetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberOne1 = null;
        java.lang.String viewModelPhoneNumberOne1GetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberTwo2 = null;
        java.lang.String viewModelPhoneNumberTwo2GetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberOne2 = null;
        java.lang.String viewModelPhoneNumberOne2GetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelZipCode1 = null;
        java.lang.String viewModelZipCode1GetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSex = null;
        java.lang.String viewModelSexGetValue = null;
        // Stays 0 if the sex block is skipped, but the radio group write is then skipped too.
        int viewModelSexToInt = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBirthdayString = null;
        java.lang.String viewModelBirthdayStringGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCity = null;
        java.lang.String viewModelCityGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberTwo3 = null;
        java.lang.String viewModelPhoneNumberTwo3GetValue = null;

        // 0x7fffff covers bits 0 to 22, so this test fails only when no bit at all is set.
        if ((dirtyFlags & 0x7fffffL) != 0) {


            // 0x600001 is bit 0 plus bits 21 and 22. The field is re-read when its own LiveData
            // changed, when a new view model arrived or on a full invalidation. A change only to
            // city (0x80000) gives 0x80000 & 0x600001 = 0 and skips this block.
            if ((dirtyFlags & 0x600001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.elvorioCustomerNumber1
                        viewModelElvorioCustomerNumber1 = viewModel.getElvorioCustomerNumber1();
                    }
                    // Registers this LiveData in slot 0, replacing any earlier object there.
                    // Passing null, as happens without a view model, just removes the old
                    // registration.
                    updateLiveDataRegistration(0, viewModelElvorioCustomerNumber1);


                    // The getValue result may still be null, which setText shows as an empty box.
                    if (viewModelElvorioCustomerNumber1 != null) {
                        // read viewModel.elvorioCustomerNumber1.getValue()
                        viewModelElvorioCustomerNumber1GetValue = viewModelElvorioCustomerNumber1.getValue();
                    }
            }
            // Bit 1 plus 21 and 22: phoneNumberOne3.
            if ((dirtyFlags & 0x600002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumberOne3
                        viewModelPhoneNumberOne3 = viewModel.getPhoneNumberOne3();
                    }
                    // Slot 1 must match case 1 in onFieldChange, or changes to this LiveData would
                    // mark the wrong bit.
                    updateLiveDataRegistration(1, viewModelPhoneNumberOne3);


                    if (viewModelPhoneNumberOne3 != null) {
                        // read viewModel.phoneNumberOne3.getValue()
                        viewModelPhoneNumberOne3GetValue = viewModelPhoneNumberOne3.getValue();
                    }
            }
            // Bit 2 plus 21 and 22: zipCode2.
            if ((dirtyFlags & 0x600004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.zipCode2
                        viewModelZipCode2 = viewModel.getZipCode2();
                    }
                    updateLiveDataRegistration(2, viewModelZipCode2);


                    if (viewModelZipCode2 != null) {
                        // read viewModel.zipCode2.getValue()
                        viewModelZipCode2GetValue = viewModelZipCode2.getValue();
                    }
            }
            // Bit 3 plus 21 and 22: building.
            if ((dirtyFlags & 0x600008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.building
                        viewModelBuilding = viewModel.getBuilding();
                    }
                    // Slot 3 ties the building LiveData to onChangeViewModelBuilding.
                    updateLiveDataRegistration(3, viewModelBuilding);


                    if (viewModelBuilding != null) {
                        // read viewModel.building.getValue()
                        viewModelBuildingGetValue = viewModelBuilding.getValue();
                    }
            }
            // Bit 4 plus 21 and 22: furiganaLastName.
            if ((dirtyFlags & 0x600010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.furiganaLastName
                        viewModelFuriganaLastName = viewModel.getFuriganaLastName();
                    }
                    updateLiveDataRegistration(4, viewModelFuriganaLastName);


                    if (viewModelFuriganaLastName != null) {
                        // read viewModel.furiganaLastName.getValue()
                        viewModelFuriganaLastNameGetValue = viewModelFuriganaLastName.getValue();
                    }
            }
            // Bit 5 plus 21 and 22: mailSetting. Besides the read, this block also unboxes the
            // value, turning null into false.
            if ((dirtyFlags & 0x600020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mailSetting
                        viewModelMailSetting = viewModel.getMailSetting();
                    }
                    // Slot 5 registration for the Boolean LiveData.
                    updateLiveDataRegistration(5, viewModelMailSetting);


                    if (viewModelMailSetting != null) {
                        // read viewModel.mailSetting.getValue()
                        viewModelMailSettingGetValue = viewModelMailSetting.getValue();
                    }


                    // read ViewDataBinding.safeUnbox(viewModel.mailSetting.getValue())
                    viewModelMailSettingSafeUnbox = ViewDataBinding.safeUnbox(viewModelMailSettingGetValue);
            }
            // Bit 6 plus 21 and 22: the second customer number.
            if ((dirtyFlags & 0x600040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.elvorioCustomerNumber2
                        viewModelElvorioCustomerNumber2 = viewModel.getElvorioCustomerNumber2();
                    }
                    updateLiveDataRegistration(6, viewModelElvorioCustomerNumber2);


                    if (viewModelElvorioCustomerNumber2 != null) {
                        // read viewModel.elvorioCustomerNumber2.getValue()
                        viewModelElvorioCustomerNumber2GetValue = viewModelElvorioCustomerNumber2.getValue();
                    }
            }
            // Bit 7 plus 21 and 22: phoneNumberTwo1.
            if ((dirtyFlags & 0x600080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumberTwo1
                        viewModelPhoneNumberTwo1 = viewModel.getPhoneNumberTwo1();
                    }
                    updateLiveDataRegistration(7, viewModelPhoneNumberTwo1);


                    if (viewModelPhoneNumberTwo1 != null) {
                        // read viewModel.phoneNumberTwo1.getValue()
                        viewModelPhoneNumberTwo1GetValue = viewModelPhoneNumberTwo1.getValue();
                    }
            }
            // Bit 8 plus 21 and 22: lastName.
            if ((dirtyFlags & 0x600100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.lastName
                        viewModelLastName = viewModel.getLastName();
                    }
                    updateLiveDataRegistration(8, viewModelLastName);


                    if (viewModelLastName != null) {
                        // read viewModel.lastName.getValue()
                        viewModelLastNameGetValue = viewModelLastName.getValue();
                    }
            }
            // Bit 9 plus 21 and 22: firstName.
            if ((dirtyFlags & 0x600200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.firstName
                        viewModelFirstName = viewModel.getFirstName();
                    }
                    updateLiveDataRegistration(9, viewModelFirstName);


                    if (viewModelFirstName != null) {
                        // read viewModel.firstName.getValue()
                        viewModelFirstNameGetValue = viewModelFirstName.getValue();
                    }
            }
            // Bit 10 plus 21 and 22: furiganaFirstName.
            if ((dirtyFlags & 0x600400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.furiganaFirstName
                        viewModelFuriganaFirstName = viewModel.getFuriganaFirstName();
                    }
                    updateLiveDataRegistration(10, viewModelFuriganaFirstName);


                    if (viewModelFuriganaFirstName != null) {
                        // read viewModel.furiganaFirstName.getValue()
                        viewModelFuriganaFirstNameGetValue = viewModelFuriganaFirstName.getValue();
                    }
            }
            // Bit 11 plus 21 and 22: chome.
            if ((dirtyFlags & 0x600800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.chome
                        viewModelChome = viewModel.getChome();
                    }
                    updateLiveDataRegistration(11, viewModelChome);


                    if (viewModelChome != null) {
                        // read viewModel.chome.getValue()
                        viewModelChomeGetValue = viewModelChome.getValue();
                    }
            }
            // Bit 12 plus 21 and 22: the third customer number.
            if ((dirtyFlags & 0x601000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.elvorioCustomerNumber3
                        viewModelElvorioCustomerNumber3 = viewModel.getElvorioCustomerNumber3();
                    }
                    updateLiveDataRegistration(12, viewModelElvorioCustomerNumber3);


                    if (viewModelElvorioCustomerNumber3 != null) {
                        // read viewModel.elvorioCustomerNumber3.getValue()
                        viewModelElvorioCustomerNumber3GetValue = viewModelElvorioCustomerNumber3.getValue();
                    }
            }
            // Bit 13 plus 21 and 22: phoneNumberOne1.
            if ((dirtyFlags & 0x602000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumberOne1
                        viewModelPhoneNumberOne1 = viewModel.getPhoneNumberOne1();
                    }
                    updateLiveDataRegistration(13, viewModelPhoneNumberOne1);


                    if (viewModelPhoneNumberOne1 != null) {
                        // read viewModel.phoneNumberOne1.getValue()
                        viewModelPhoneNumberOne1GetValue = viewModelPhoneNumberOne1.getValue();
                    }
            }
            // Bit 14 plus 21 and 22: phoneNumberTwo2.
            if ((dirtyFlags & 0x604000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumberTwo2
                        viewModelPhoneNumberTwo2 = viewModel.getPhoneNumberTwo2();
                    }
                    updateLiveDataRegistration(14, viewModelPhoneNumberTwo2);


                    if (viewModelPhoneNumberTwo2 != null) {
                        // read viewModel.phoneNumberTwo2.getValue()
                        viewModelPhoneNumberTwo2GetValue = viewModelPhoneNumberTwo2.getValue();
                    }
            }
            // Bit 15 plus 21 and 22: phoneNumberOne2.
            if ((dirtyFlags & 0x608000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumberOne2
                        viewModelPhoneNumberOne2 = viewModel.getPhoneNumberOne2();
                    }
                    updateLiveDataRegistration(15, viewModelPhoneNumberOne2);


                    if (viewModelPhoneNumberOne2 != null) {
                        // read viewModel.phoneNumberOne2.getValue()
                        viewModelPhoneNumberOne2GetValue = viewModelPhoneNumberOne2.getValue();
                    }
            }
            // Bit 16 plus 21 and 22: zipCode1.
            if ((dirtyFlags & 0x610000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.zipCode1
                        viewModelZipCode1 = viewModel.getZipCode1();
                    }
                    updateLiveDataRegistration(16, viewModelZipCode1);


                    if (viewModelZipCode1 != null) {
                        // read viewModel.zipCode1.getValue()
                        viewModelZipCode1GetValue = viewModelZipCode1.getValue();
                    }
            }
            // Bit 17 plus 21 and 22: sex. The String read here is turned into a radio button id by
            // Converter.sexToInt before any view is touched.
            if ((dirtyFlags & 0x620000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sex
                        viewModelSex = viewModel.getSex();
                    }
                    // Slot 17 registration. Its notifications set bit 0x20000 and rerun this
                    // conversion.
                    updateLiveDataRegistration(17, viewModelSex);


                    if (viewModelSex != null) {
                        // read viewModel.sex.getValue()
                        viewModelSexGetValue = viewModelSex.getValue();
                    }


                    // read com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.sexToInt(viewModel.sex.getValue())
                    viewModelSexToInt = com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.sexToInt(viewModelSexGetValue);
            }
            // Bit 18 plus 21 and 22: birthdayString.
            if ((dirtyFlags & 0x640000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.birthdayString
                        viewModelBirthdayString = viewModel.getBirthdayString();
                    }
                    // Slot 18 registration. Birthday still refreshes when the view model changes
                    // it, even though the box has no inverse listener.
                    updateLiveDataRegistration(18, viewModelBirthdayString);


                    if (viewModelBirthdayString != null) {
                        // read viewModel.birthdayString.getValue()
                        viewModelBirthdayStringGetValue = viewModelBirthdayString.getValue();
                    }
            }
            // Bit 19 plus 21 and 22: city.
            if ((dirtyFlags & 0x680000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.city
                        viewModelCity = viewModel.getCity();
                    }
                    updateLiveDataRegistration(19, viewModelCity);


                    if (viewModelCity != null) {
                        // read viewModel.city.getValue()
                        viewModelCityGetValue = viewModelCity.getValue();
                    }
            }
            // Bit 20 plus 21 and 22: phoneNumberTwo3, the last field bit.
            if ((dirtyFlags & 0x700000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumberTwo3
                        viewModelPhoneNumberTwo3 = viewModel.getPhoneNumberTwo3();
                    }
                    updateLiveDataRegistration(20, viewModelPhoneNumberTwo3);


                    if (viewModelPhoneNumberTwo3 != null) {
                        // read viewModel.phoneNumberTwo3.getValue()
                        viewModelPhoneNumberTwo3GetValue = viewModelPhoneNumberTwo3.getValue();
                    }
            }
        }
        // One-way write: birthday receives birthdayString, but no watcher is attached to it below,
        // so typing in that box never updates the view model.
        if ((dirtyFlags & 0x640000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthday, viewModelBirthdayStringGetValue);
        }
        // setText leaves the building box untouched when its text already equals the value, which
        // ends the round trip started by the building inverse listener.
        if ((dirtyFlags & 0x600008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.building, viewModelBuildingGetValue);
        }
        // Only a full invalidation reaches this block, and in this class only invalidateAll sets
        // bit 22. setViewModel and LiveData changes never reattach the watchers, which works
        // because each inverse listener reads mViewModel at call time.
        if ((dirtyFlags & 0x400000L) != 0) {

            // setTextWatcher with only the final listener non-null attaches a TextWatcher that
            // calls it after each text change. The adapter replaces the watcher it attached
            // earlier to the same view, so a repeated invalidateAll does not stack watchers.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.building, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, buildingandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.chome, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, chomeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.city, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cityandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, firstNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.furiganaFirstName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, furiganaFirstNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.furiganaLastName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, furiganaLastNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.lastName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, lastNameandroidTextAttrChanged);
            // For the check box, setListeners installs an OnCheckedChangeListener that calls the
            // inverse listener whenever the checked state flips.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mailSetting, (android.widget.CompoundButton.OnCheckedChangeListener)null, mailSettingandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.elvorioCustomerNumber1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, elvorioCustomerNumber1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.elvorioCustomerNumber2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, elvorioCustomerNumber2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.elvorioCustomerNumber3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, elvorioCustomerNumber3androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneNumber11, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneNumber11androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneNumber12, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneNumber12androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneNumber13, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneNumber13androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneNumber21, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneNumber21androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneNumber22, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneNumber22androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneNumber23, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneNumber23androidTextAttrChanged);
            // The radio group counterpart: the inverse listener fires when the checked button id
            // changes.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.sexRadioButton, (android.widget.RadioGroup.OnCheckedChangeListener)null, sexRadioButtonandroidCheckedButtonAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.zipCode1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, zipCode1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.zipCode2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, zipCode2androidTextAttrChanged);
        }
        // Chome refresh, under the same mask as its read block.
        if ((dirtyFlags & 0x600800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chome, viewModelChomeGetValue);
        }
        // City refresh; for a city-only change, this and the matching read are the only blocks
        // that run.
        if ((dirtyFlags & 0x680000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.city, viewModelCityGetValue);
        }
        // setText compares with the current text first. Text that just came from this EditText
        // through its inverse listener is therefore not written back, which would otherwise fire
        // the watcher again.
        if ((dirtyFlags & 0x600200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstName, viewModelFirstNameGetValue);
        }
        // FuriganaFirstName refresh.
        if ((dirtyFlags & 0x600400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.furiganaFirstName, viewModelFuriganaFirstNameGetValue);
        }
        // FuriganaLastName refresh.
        if ((dirtyFlags & 0x600010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.furiganaLastName, viewModelFuriganaLastNameGetValue);
        }
        // LastName refresh.
        if ((dirtyFlags & 0x600100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastName, viewModelLastNameGetValue);
        }
        // The check box changes only when the unboxed value differs from its state, so a toggle
        // stored by the inverse listener does not retrigger it.
        if ((dirtyFlags & 0x600020L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mailSetting, viewModelMailSettingSafeUnbox);
        }
        // The first customer-number box refreshes from its LiveData value.
        if ((dirtyFlags & 0x600001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.elvorioCustomerNumber1, viewModelElvorioCustomerNumber1GetValue);
        }
        // The second customer-number box.
        if ((dirtyFlags & 0x600040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.elvorioCustomerNumber2, viewModelElvorioCustomerNumber2GetValue);
        }
        // The third customer-number box.
        if ((dirtyFlags & 0x601000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.elvorioCustomerNumber3, viewModelElvorioCustomerNumber3GetValue);
        }
        // View phoneNumber11 shows phoneNumberOne1, the same pairing its inverse listener uses.
        if ((dirtyFlags & 0x602000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumber11, viewModelPhoneNumberOne1GetValue);
        }
        // phoneNumber12 shows phoneNumberOne2.
        if ((dirtyFlags & 0x608000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumber12, viewModelPhoneNumberOne2GetValue);
        }
        // phoneNumber13 shows phoneNumberOne3, under mask 0x600002 because its slot is 1.
        if ((dirtyFlags & 0x600002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumber13, viewModelPhoneNumberOne3GetValue);
        }
        // phoneNumber21 shows phoneNumberTwo1.
        if ((dirtyFlags & 0x600080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumber21, viewModelPhoneNumberTwo1GetValue);
        }
        // phoneNumber22 shows phoneNumberTwo2.
        if ((dirtyFlags & 0x604000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumber22, viewModelPhoneNumberTwo2GetValue);
        }
        // phoneNumber23 shows phoneNumberTwo3.
        if ((dirtyFlags & 0x700000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumber23, viewModelPhoneNumberTwo3GetValue);
        }
        // setCheckedButton calls check only when the id differs from the currently checked one, so
        // a selection the user just made is not reapplied.
        if ((dirtyFlags & 0x620000L) != 0) {

            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.sexRadioButton, viewModelSexToInt);
        }
        // ZipCode1 refresh.
        if ((dirtyFlags & 0x610000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.zipCode1, viewModelZipCode1GetValue);
        }
        // ZipCode2 refresh; this is the last view write of the pass.
        if ((dirtyFlags & 0x600004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.zipCode2, viewModelZipCode2GetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.elvorioCustomerNumber1
        flag 1 (0x2L): viewModel.phoneNumberOne3
        flag 2 (0x4L): viewModel.zipCode2
        flag 3 (0x8L): viewModel.building
        flag 4 (0x10L): viewModel.furiganaLastName
        flag 5 (0x20L): viewModel.mailSetting
        flag 6 (0x40L): viewModel.elvorioCustomerNumber2
        flag 7 (0x80L): viewModel.phoneNumberTwo1
        flag 8 (0x100L): viewModel.lastName
        flag 9 (0x200L): viewModel.firstName
        flag 10 (0x400L): viewModel.furiganaFirstName
        flag 11 (0x800L): viewModel.chome
        flag 12 (0x1000L): viewModel.elvorioCustomerNumber3
        flag 13 (0x2000L): viewModel.phoneNumberOne1
        flag 14 (0x4000L): viewModel.phoneNumberTwo2
        flag 15 (0x8000L): viewModel.phoneNumberOne2
        flag 16 (0x10000L): viewModel.zipCode1
        flag 17 (0x20000L): viewModel.sex
        flag 18 (0x40000L): viewModel.birthdayString
        flag 19 (0x80000L): viewModel.city
        flag 20 (0x100000L): viewModel.phoneNumberTwo3
        flag 21 (0x200000L): viewModel
        flag 22 (0x400000L): invalidateAll
    flag mapping end*/
}
