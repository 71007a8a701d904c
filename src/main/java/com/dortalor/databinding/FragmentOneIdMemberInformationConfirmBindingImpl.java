/*
 * Fills the views of a layout from a OneIdRegisterViewModel: names and their readings, sex,
 * birthday, job, two phone numbers, address parts, a customer number and a mail-setting checkbox.
 * Twenty LiveData values from the view model each own one bit of mDirtyFlags. When one of them
 * changes, onFieldChange sets its bit and a rebind is requested. executeBindings later takes and
 * clears the bits under the lock, rereads only the groups whose mask overlaps them, re-registers
 * those observers and writes the results to the views. A new view model (bit 20) or invalidateAll
 * (bit 21) makes every group refresh.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortalor.BR;
import com.dortalor.R;

/**
 * mDirtyFlags is the only record of what must be redrawn. Every method either sets bits in it or
 * consumes them, and each read or write after construction happens while holding the lock on this.
 */
public class FragmentOneIdMemberInformationConfirmBindingImpl extends FragmentOneIdMemberInformationConfirmBinding  {

    /**
     * Null means the layout has no included sub-bindings, so mapBindings fills only plain views
     * into the array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids of views that carry no bound expression to slots 15 to 41 of the bindings
     * array, so mapBindings can place them by id. Slots 0 to 14 go to views the layout marks for
     * binding.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, tool_bar lands in bindings[15], which the private constructor casts to
        // Toolbar. If an index here changes, the matching cast in the constructor must change with
        // it, or inflation fails with ClassCastException.
        sViewsWithIds.put(R.id.tool_bar, 15);
        sViewsWithIds.put(R.id.scrollView, 16);
        sViewsWithIds.put(R.id.image, 17);
        sViewsWithIds.put(R.id.divider1, 18);
        sViewsWithIds.put(R.id.description, 19);
        sViewsWithIds.put(R.id.title, 20);
        sViewsWithIds.put(R.id.name_title, 21);
        sViewsWithIds.put(R.id.name_hiragana_title, 22);
        sViewsWithIds.put(R.id.sex_title, 23);
        sViewsWithIds.put(R.id.birthday_title, 24);
        sViewsWithIds.put(R.id.job_title, 25);
        sViewsWithIds.put(R.id.phone_number_1_title, 26);
        sViewsWithIds.put(R.id.phone_number_2_title, 27);
        sViewsWithIds.put(R.id.divider2, 28);
        sViewsWithIds.put(R.id.address_title, 29);
        sViewsWithIds.put(R.id.zip_code_title, 30);
        sViewsWithIds.put(R.id.prefectures_title, 31);
        sViewsWithIds.put(R.id.city_title, 32);
        sViewsWithIds.put(R.id.chome_title, 33);
        sViewsWithIds.put(R.id.building_title, 34);
        sViewsWithIds.put(R.id.divider3, 35);
        sViewsWithIds.put(R.id.op_card_information_title, 36);
        sViewsWithIds.put(R.id.elvorio_customer_number_title, 37);
        sViewsWithIds.put(R.id.divider4, 38);
        sViewsWithIds.put(R.id.mail_setting_title, 39);
        // Slots 40 and 41 are the only two Buttons cast in the constructor.
        sViewsWithIds.put(R.id.complete_button, 40);
        // 41 is the highest index used, which is why the public constructor asks mapBindings for
        // 42 slots.
        sViewsWithIds.put(R.id.back_button, 41);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the view tree under root once and fills a 42-slot array, indices 0 to 41.
     * That array then goes to the private constructor, which unpacks it.
     */
    public FragmentOneIdMemberInformationConfirmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    /**
     * Unpacks the array filled by mapBindings. Each slot is cast to the widget type that the
     * layout places at that index.
     */
    private FragmentOneIdMemberInformationConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 20 is the number of observable slots. It matches the ids 0 to 19 used by
        // updateLiveDataRegistration and by the switch in onFieldChange. The casts below follow
        // the slot numbers from sViewsWithIds and the layout's bound views. For example,
        // bindings[14] is the CheckBox that later receives the mail setting.
        super(bindingComponent, root, 20
            , (android.widget.TextView) bindings[29]
            , (android.widget.Button) bindings[41]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[32]
            , (android.widget.Button) bindings[40]
            , (android.widget.TextView) bindings[19]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[35]
            , (android.view.View) bindings[38]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[25]
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[31]
            , (android.widget.ScrollView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.Toolbar) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[30]
            );
        // Clears the markers mapBindings used to find the bound views, so those views' tags are
        // free once setup is done. Only the bound views, slots 0 to 14, are cleared.
        this.birthday.setTag(null);
        this.building.setTag(null);
        this.chome.setTag(null);
        this.city.setTag(null);
        this.job.setTag(null);
        this.mailSetting.setTag(null);
        // The root ConstraintLayout in slot 0 is not handed to the parent constructor, so it is
        // kept in its own field here.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.nameHiragana.setTag(null);
        this.elvorioCustomerNumber.setTag(null);
        this.phoneNumber1.setTag(null);
        this.phoneNumber2.setTag(null);
        this.prefecture.setTag(null);
        this.sex.setTag(null);
        this.zipCode.setTag(null);
        // Links the root view to this binding so the binding can later be found from the view.
        setRootTag(root);
        // Runs last, after every view field is assigned. The first executeBindings therefore finds
        // all views set and draws every group, even before any view model is supplied.
        invalidateAll();
    }

    /**
     * Forces a full redraw on the next binding pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by bit 21 alone. Every
                // group mask in executeBindings includes 0x200000, so this bit by itself still
                // redraws everything. For example, 0x200000 & 0x302401 is nonzero.
                mDirtyFlags = 0x200000L;
        }
        // Schedules executeBindings rather than running it here, so several invalidations before
        // the next frame collapse into one pass.
        requestRebind();
    }

    /**
     * Reports whether any work is queued.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, whether it came from a LiveData change, a new
            // view model or invalidateAll. Only executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets generic code set variables by binding id. Returns true only for BR.viewModel; any other
     * id is ignored and returns false. A non-null value that is not a OneIdRegisterViewModel
     * throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the binding id of the viewModel variable
        if (BR.viewModel == variableId) {
            setViewModel((com.elvorio.opapp.oneid.OneIdRegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the view model and queues a full rebind.
     */
    @Override
    public void setViewModel(@Nullable com.elvorio.opapp.oneid.OneIdRegisterViewModel ViewModel) {
        // The reference is stored before the bit is set, so a pass triggered by bit 20 reads the
        // new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 20 (0x100000) is part of every group mask. The next pass therefore re-registers
            // every LiveData slot on the new model's instances, or clears each slot when the model
            // is null.
            mDirtyFlags |= 0x100000L;
        }
        // Tells any observers of this binding that its viewModel property changed.
        notifyPropertyChanged(BR.viewModel);
        // Queues the rebind that consumes bit 20.
        super.requestRebind();
    }

    /**
     * localFieldId is the slot number passed to updateLiveDataRegistration. This switch must use
     * the same slot-to-property pairing as the registrations in executeBindings and the flag
     * mapping table. A slot number outside 0 to 19 returns false, so nothing is redrawn.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the one executeBindings registers for phoneNumberOne3.
                return onChangeViewModelPhoneNumberOne3((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelZipCode2((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelBuilding((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelFuriganaLastName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelMailSetting((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelPhoneNumberTwo1((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelLastName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelFirstName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelFuriganaFirstName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelChome((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewModelPhoneNumberOne1((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelJob((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewModelPhoneNumberTwo2((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewModelPhoneNumberOne2((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeViewModelZipCode1((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewModelSex((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 16 :
                return onChangeViewModelPrefecture((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeViewModelBirthdayString((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeViewModelCity((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 19 :
                return onChangeViewModelPhoneNumberTwo3((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        // Reached only for an unknown slot; reporting false tells the caller that no rebind is
        // needed.
        return false;
    }
    /**
     * Every handler below follows one pattern. A fieldId of 0 means the whole LiveData value
     * changed; the handler then sets bit 1 << slot and returns true so a rebind is requested. Any
     * other fieldId returns false and leaves the flags alone. Here slot 0 sets 0x1.
     */
    private boolean onChangeViewModelPhoneNumberOne3(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberOne3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 sets 0x2, which falls inside the zip-code group mask 0x304002.
     */
    private boolean onChangeViewModelZipCode2(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelZipCode2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 sets 0x4, the only LiveData bit in the building mask 0x300004.
     */
    private boolean onChangeViewModelBuilding(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBuilding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 sets 0x8, which with slot 8 drives the reading text in mask 0x300108.
     */
    private boolean onChangeViewModelFuriganaLastName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFuriganaLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 sets 0x10, the only LiveData bit in the checkbox mask 0x300010.
     */
    private boolean onChangeViewModelMailSetting(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelMailSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 sets 0x20, one of the three bits in the second phone mask 0x381020.
     */
    private boolean onChangeViewModelPhoneNumberTwo1(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberTwo1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 sets 0x40. With slot 7 (0x80) it forms the name mask 0x3000c0.
     */
    private boolean onChangeViewModelLastName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFirstName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFuriganaFirstName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFuriganaFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 sets 0x200, the only LiveData bit in mask 0x300200.
     */
    private boolean onChangeViewModelChome(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelChome, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 sets 0x400, the first of the three first-phone bits in mask 0x302401.
     */
    private boolean onChangeViewModelPhoneNumberOne1(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberOne1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 sets 0x800, which is 1 << 11; the job mask 0x300800 tests it.
     */
    private boolean onChangeViewModelJob(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelJob, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPhoneNumberTwo2(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberTwo2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPhoneNumberOne2(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberOne2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14 sets 0x4000, the first zip part, although its slot number is higher than the second
     * part's slot 1.
     */
    private boolean onChangeViewModelZipCode1(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelZipCode1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15 sets 0x8000, which the sex mask 0x308000 tests.
     */
    private boolean onChangeViewModelSex(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPrefecture(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPrefecture, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 17 sets 0x20000, which the birthday mask 0x320000 tests.
     */
    private boolean onChangeViewModelBirthdayString(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBirthdayString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCity(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 19 sets 0x80000, the highest LiveData bit. It completes the second phone mask 0x381020
     * with bits 5 and 12.
     */
    private boolean onChangeViewModelPhoneNumberTwo3(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPhoneNumberTwo3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases: it first computes values for the dirty groups, then writes them to the
     * views. The write phase uses the same masks as the compute phase. A local left null because
     * its group was skipped is therefore never written.
     */
    @Override
    protected void executeBindings() {
        // Local copy of the flags for this pass.
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear happen under the lock. A LiveData change that arrives while
            // the views are being written sets fresh bits and leads to another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once, so every group in this pass uses the same instance even if
        // setViewModel runs meanwhile.
        com.elvorio.opapp.oneid.OneIdRegisterViewModel viewModel = mViewModel;
        java.lang.String phoneNumber1Text = null;
        java.lang.String zipCodeText = null;
        java.lang.String viewModelBuildingGetValue = null;
        java.lang.String nameHiraganaText = null;
        java.lang.Boolean viewModelMailSettingGetValue = null;
        java.lang.String phoneNumber2Text = null;
        java.lang.String nameText = null;
        java.lang.String viewModelChomeGetValue = null;
        java.lang.String converterIdToJobStringViewModelJobGetValue = null;
        java.lang.String converterIdToSexViewModelSexGetValue = null;
        java.lang.String converterIdToPrefectureStringViewModelPrefectureGetValue = null;
        java.lang.String viewModelBirthdayStringGetValue = null;
        java.lang.String viewModelCityGetValue = null;
        java.lang.String viewModelElvorioCustomerNumber = null;

        // 0x3fffff covers bits 0 to 21. When no bit is set, all reads are skipped.
        if ((dirtyFlags & 0x3fffffL) != 0) {

            // 0x302401 is bits 0, 10 and 13 (the three first-phone parts) plus bits 20 and 21.
            // Example: if only phoneNumberOne2 changed, dirty is 0x2000 and 0x2000 & 0x302401 is
            // 0x2000, so this block runs while the zip block (0x304002) does not.
            if ((dirtyFlags & 0x302401L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberOne3 = null;
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberOne1 = null;
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberOne2 = null;

                    // With no view model, all three LiveData references stay null.
                    if (viewModel != null) {
                        // read viewModel.phoneNumberOne3
                        viewModelPhoneNumberOne3 = viewModel.getPhoneNumberOne3();
                        // read viewModel.phoneNumberOne1
                        viewModelPhoneNumberOne1 = viewModel.getPhoneNumberOne1();
                        // read viewModel.phoneNumberOne2
                        viewModelPhoneNumberOne2 = viewModel.getPhoneNumberOne2();
                    }
                    // Points each slot at the current LiveData, or unregisters it when the
                    // reference is null. This keeps the observers on the model that is currently
                    // set and lets slot numbers reach onFieldChange.
                    updateLiveDataRegistration(0, viewModelPhoneNumberOne3);
                    updateLiveDataRegistration(10, viewModelPhoneNumberOne1);
                    updateLiveDataRegistration(13, viewModelPhoneNumberOne2);

                    // A null LiveData and a null value both give null here.
                    java.lang.String viewModelPhoneNumberOne3GetValue = (viewModelPhoneNumberOne3 != null) ? viewModelPhoneNumberOne3.getValue() : null;
                    java.lang.String viewModelPhoneNumberOne1GetValue = (viewModelPhoneNumberOne1 != null) ? viewModelPhoneNumberOne1.getValue() : null;
                    java.lang.String viewModelPhoneNumberOne2GetValue = (viewModelPhoneNumberOne2 != null) ? viewModelPhoneNumberOne2.getValue() : null;
                    // read phoneNumberOne1 + "-" + phoneNumberOne2 + "-" + phoneNumberOne3
                    java.lang.String stringBuilderVmPhoneNumberOne1ValAndConstantsStr = (viewModelPhoneNumberOne1GetValue) + ("-");
                    // Java string concatenation writes a null part as the text null. Parts "03",
                    // "1234" and "5678" give "03-1234-5678"; with no view model the result is
                    // "null-null-null".
                    java.lang.String concatVmPhoneNumberOne2Val = (stringBuilderVmPhoneNumberOne1ValAndConstantsStr) + (viewModelPhoneNumberOne2GetValue);
                    java.lang.String stringBuilderVmPhoneNumberOne2ValAndConstantsStr = (concatVmPhoneNumberOne2Val) + ("-");
                    phoneNumber1Text = (stringBuilderVmPhoneNumberOne2ValAndConstantsStr) + (viewModelPhoneNumberOne3GetValue);
            }
            // 0x304002 is bits 1 and 14 (the two zip parts) plus bits 20 and 21.
            if ((dirtyFlags & 0x304002L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelZipCode2 = null;
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelZipCode1 = null;

                    if (viewModel != null) {
                        // read viewModel.zipCode2
                        viewModelZipCode2 = viewModel.getZipCode2();
                        // read viewModel.zipCode1
                        viewModelZipCode1 = viewModel.getZipCode1();
                    }
                    updateLiveDataRegistration(1, viewModelZipCode2);
                    updateLiveDataRegistration(14, viewModelZipCode1);

                    java.lang.String viewModelZipCode2GetValue = (viewModelZipCode2 != null) ? viewModelZipCode2.getValue() : null;
                    java.lang.String viewModelZipCode1GetValue = (viewModelZipCode1 != null) ? viewModelZipCode1.getValue() : null;
                    // read viewModel.zipCode1.getValue() + "-" + viewModel.zipCode2.getValue()
                    java.lang.String stringBuilderVmZipCode1ValAndConstantsStr = (viewModelZipCode1GetValue) + ("-");
                    // Part 1 comes first, so "100" and "0001" give "100-0001". A null part appears
                    // as the word null.
                    zipCodeText = (stringBuilderVmZipCode1ValAndConstantsStr) + (viewModelZipCode2GetValue);
            }
            // 0x300004 is bit 2 plus bits 20 and 21; the value is passed on without change.
            if ((dirtyFlags & 0x300004L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBuilding = null;

                    if (viewModel != null) {
                        // read viewModel.building
                        viewModelBuilding = viewModel.getBuilding();
                    }
                    updateLiveDataRegistration(2, viewModelBuilding);

                    // read viewModel.building.getValue()
                    viewModelBuildingGetValue = (viewModelBuilding != null) ? viewModelBuilding.getValue() : null;
            }
            // 0x300108 is bits 3 and 8 (the two reading parts) plus bits 20 and 21.
            if ((dirtyFlags & 0x300108L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFuriganaLastName = null;
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFuriganaFirstName = null;

                    if (viewModel != null) {
                        // read viewModel.furiganaLastName
                        viewModelFuriganaLastName = viewModel.getFuriganaLastName();
                        // read viewModel.furiganaFirstName
                        viewModelFuriganaFirstName = viewModel.getFuriganaFirstName();
                    }
                    updateLiveDataRegistration(3, viewModelFuriganaLastName);
                    updateLiveDataRegistration(8, viewModelFuriganaFirstName);

                    java.lang.String viewModelFuriganaLastNameGetValue = (viewModelFuriganaLastName != null) ? viewModelFuriganaLastName.getValue() : null;
                    java.lang.String viewModelFuriganaFirstNameGetValue = (viewModelFuriganaFirstName != null) ? viewModelFuriganaFirstName.getValue() : null;
                    // read viewModel.furiganaLastName.getValue() + " " + viewModel.furiganaFirstName.getValue()
                    java.lang.String stringBuilderVmFuriganaLastNameValAndConstantsStr = (viewModelFuriganaLastNameGetValue) + (" ");
                    // The last-name part comes first, joined by one space: "Last" and "First" give
                    // "Last First".
                    nameHiraganaText = (stringBuilderVmFuriganaLastNameValAndConstantsStr) + (viewModelFuriganaFirstNameGetValue);
            }
            // 0x300010 is bit 4 plus bits 20 and 21. The Boolean stays boxed until the write
            // phase.
            if ((dirtyFlags & 0x300010L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelMailSetting = null;

                    if (viewModel != null) {
                        // read viewModel.mailSetting
                        viewModelMailSetting = viewModel.getMailSetting();
                    }
                    updateLiveDataRegistration(4, viewModelMailSetting);

                    // read viewModel.mailSetting.getValue()
                    viewModelMailSettingGetValue = viewModelMailSetting != null ? viewModelMailSetting.getValue() : null;
            }
            // 0x381020 is bits 5, 12 and 19 (the three second-phone parts) plus bits 20 and 21.
            if ((dirtyFlags & 0x381020L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberTwo1 = null;
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberTwo2 = null;
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPhoneNumberTwo3 = null;

                    if (viewModel != null) {
                        // read viewModel.phoneNumberTwo1
                        viewModelPhoneNumberTwo1 = viewModel.getPhoneNumberTwo1();
                        // read viewModel.phoneNumberTwo2
                        viewModelPhoneNumberTwo2 = viewModel.getPhoneNumberTwo2();
                        // read viewModel.phoneNumberTwo3
                        viewModelPhoneNumberTwo3 = viewModel.getPhoneNumberTwo3();
                    }
                    updateLiveDataRegistration(5, viewModelPhoneNumberTwo1);
                    updateLiveDataRegistration(12, viewModelPhoneNumberTwo2);
                    updateLiveDataRegistration(19, viewModelPhoneNumberTwo3);

                    java.lang.String viewModelPhoneNumberTwo1GetValue = (viewModelPhoneNumberTwo1 != null) ? viewModelPhoneNumberTwo1.getValue() : null;
                    java.lang.String viewModelPhoneNumberTwo2GetValue = (viewModelPhoneNumberTwo2 != null) ? viewModelPhoneNumberTwo2.getValue() : null;
                    java.lang.String viewModelPhoneNumberTwo3GetValue = (viewModelPhoneNumberTwo3 != null) ? viewModelPhoneNumberTwo3.getValue() : null;
                    // read phoneNumberTwo1 + "-" + phoneNumberTwo2 + "-" + phoneNumberTwo3
                    java.lang.String stringBuilderVmPhoneNumberTwo1ValAndConstantsStr = (viewModelPhoneNumberTwo1GetValue) + ("-");
                    java.lang.String concatVmPhoneNumberTwo2Val = (stringBuilderVmPhoneNumberTwo1ValAndConstantsStr) + (viewModelPhoneNumberTwo2GetValue);
                    java.lang.String stringBuilderVmPhoneNumberTwo2ValAndConstantsStr = (concatVmPhoneNumberTwo2Val) + ("-");
                    // Built the same way as the first phone text, with each part joined by a
                    // hyphen.
                    phoneNumber2Text = (stringBuilderVmPhoneNumberTwo2ValAndConstantsStr) + (viewModelPhoneNumberTwo3GetValue);
            }
            // 0x3000c0 is bits 6 and 7 (last and first name) plus bits 20 and 21.
            if ((dirtyFlags & 0x3000c0L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLastName = null;
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFirstName = null;

                    if (viewModel != null) {
                        // read viewModel.lastName
                        viewModelLastName = viewModel.getLastName();
                        // read viewModel.firstName
                        viewModelFirstName = viewModel.getFirstName();
                    }
                    updateLiveDataRegistration(6, viewModelLastName);
                    updateLiveDataRegistration(7, viewModelFirstName);

                    java.lang.String viewModelLastNameGetValue = (viewModelLastName != null) ? viewModelLastName.getValue() : null;
                    java.lang.String viewModelFirstNameGetValue = (viewModelFirstName != null) ? viewModelFirstName.getValue() : null;
                    // read viewModel.lastName.getValue() + " " + viewModel.firstName.getValue()
                    java.lang.String stringBuilderVmLastNameValAndConstantsStr = (viewModelLastNameGetValue) + (" ");
                    // The last name comes first, followed by a space and the first name; a null
                    // part appears as the word null.
                    nameText = (stringBuilderVmLastNameValAndConstantsStr) + (viewModelFirstNameGetValue);
            }
            // 0x300200 is bit 9 plus bits 20 and 21.
            if ((dirtyFlags & 0x300200L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelChome = null;

                    if (viewModel != null) {
                        // read viewModel.chome
                        viewModelChome = viewModel.getChome();
                    }
                    updateLiveDataRegistration(9, viewModelChome);

                    // read viewModel.chome.getValue()
                    viewModelChomeGetValue = (viewModelChome != null) ? viewModelChome.getValue() : null;
            }
            // 0x300800 is bit 11 plus bits 20 and 21. The raw job value is never shown; only the
            // string returned by Converter.idToJobString reaches the view.
            if ((dirtyFlags & 0x300800L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelJob = null;

                    if (viewModel != null) {
                        // read viewModel.job
                        viewModelJob = viewModel.getJob();
                    }
                    updateLiveDataRegistration(11, viewModelJob);

                    // read viewModel.job.getValue()
                    java.lang.String viewModelJobGetValue = viewModelJob != null ? viewModelJob.getValue() : null;
                    // read com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.idToJobString(viewModel.job.getValue())
                    converterIdToJobStringViewModelJobGetValue = com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.idToJobString(viewModelJobGetValue);
            }
            // 0x308000 is bit 15 plus bits 20 and 21. The view gets the result of
            // Converter.idToSex, not the raw value.
            if ((dirtyFlags & 0x308000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSex = null;

                    if (viewModel != null) {
                        // read viewModel.sex
                        viewModelSex = viewModel.getSex();
                    }
                    updateLiveDataRegistration(15, viewModelSex);

                    // read viewModel.sex.getValue()
                    java.lang.String viewModelSexGetValue = viewModelSex != null ? viewModelSex.getValue() : null;
                    // read com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.idToSex(viewModel.sex.getValue())
                    converterIdToSexViewModelSexGetValue = com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.idToSex(viewModelSexGetValue);
            }
            // 0x310000 is bit 16 plus bits 20 and 21. The view gets the result of
            // Converter.idToPrefectureString.
            if ((dirtyFlags & 0x310000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPrefecture = null;

                    if (viewModel != null) {
                        // read viewModel.prefecture
                        viewModelPrefecture = viewModel.getPrefecture();
                    }
                    updateLiveDataRegistration(16, viewModelPrefecture);

                    // read viewModel.prefecture.getValue()
                    java.lang.String viewModelPrefectureGetValue = viewModelPrefecture != null ? viewModelPrefecture.getValue() : null;
                    // read com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.idToPrefectureString(viewModel.prefecture.getValue())
                    converterIdToPrefectureStringViewModelPrefectureGetValue = com.elvorio.opapp.oneid.OneIdRegisterViewModel.Converter.idToPrefectureString(viewModelPrefectureGetValue);
            }
            // 0x320000 is bit 17 plus bits 20 and 21; the string is shown as given.
            if ((dirtyFlags & 0x320000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBirthdayString = null;

                    if (viewModel != null) {
                        // read viewModel.birthdayString
                        viewModelBirthdayString = viewModel.getBirthdayString();
                    }
                    updateLiveDataRegistration(17, viewModelBirthdayString);

                    // read viewModel.birthdayString.getValue()
                    viewModelBirthdayStringGetValue = (viewModelBirthdayString != null) ? viewModelBirthdayString.getValue() : null;
            }
            // 0x340000 is bit 18 plus bits 20 and 21.
            if ((dirtyFlags & 0x340000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCity = null;

                    if (viewModel != null) {
                        // read viewModel.city
                        viewModelCity = viewModel.getCity();
                    }
                    updateLiveDataRegistration(18, viewModelCity);

                    // read viewModel.city.getValue()
                    viewModelCityGetValue = (viewModelCity != null) ? viewModelCity.getValue() : null;
            }
            // The customer number has no LiveData slot, so its mask is only bits 20 and 21. It is
            // reread only when the view model is replaced or invalidateAll runs; other changes to
            // it do not reach the view.
            if ((dirtyFlags & 0x300000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.elvorioCustomerNumber
                        viewModelElvorioCustomerNumber = viewModel.getElvorioCustomerNumber();
                    }
            }
        }
        // Each write below repeats its group's compute mask, so a view is touched only when its
        // value was recomputed in this pass.
        if ((dirtyFlags & 0x320000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthday, viewModelBirthdayStringGetValue);
        }
        if ((dirtyFlags & 0x300004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.building, viewModelBuildingGetValue);
        }
        if ((dirtyFlags & 0x300200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chome, viewModelChomeGetValue);
        }
        if ((dirtyFlags & 0x340000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.city, viewModelCityGetValue);
        }
        if ((dirtyFlags & 0x300800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.job, converterIdToJobStringViewModelJobGetValue);
        }
        if ((dirtyFlags & 0x300010L) != 0) {

            // safeUnbox turns a null Boolean into false. A missing view model or an unset LiveData
            // therefore leaves the checkbox unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mailSetting, androidx.databinding.ViewDataBinding.safeUnbox(viewModelMailSettingGetValue));
        }
        if ((dirtyFlags & 0x3000c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, nameText);
        }
        if ((dirtyFlags & 0x300108L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameHiragana, nameHiraganaText);
        }
        // Written only on bits 20 and 21, matching the compute step; with no view model it
        // receives null.
        if ((dirtyFlags & 0x300000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.elvorioCustomerNumber, viewModelElvorioCustomerNumber);
        }
        // Same mask as the first-phone compute block, so the hyphen-joined text built there is
        // written here.
        if ((dirtyFlags & 0x302401L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumber1, phoneNumber1Text);
        }
        // Same mask as the second-phone compute block.
        if ((dirtyFlags & 0x381020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneNumber2, phoneNumber2Text);
        }
        // The converted prefecture string is written, not the raw value.
        if ((dirtyFlags & 0x310000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.prefecture, converterIdToPrefectureStringViewModelPrefectureGetValue);
        }
        if ((dirtyFlags & 0x308000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sex, converterIdToSexViewModelSexGetValue);
        }
        // Same mask as the zip compute block, so zipCodeText is always freshly built when it is
        // written.
        if ((dirtyFlags & 0x304002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.zipCode, zipCodeText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.phoneNumberOne3
        flag 1 (0x2L): viewModel.zipCode2
        flag 2 (0x4L): viewModel.building
        flag 3 (0x8L): viewModel.furiganaLastName
        flag 4 (0x10L): viewModel.mailSetting
        flag 5 (0x20L): viewModel.phoneNumberTwo1
        flag 6 (0x40L): viewModel.lastName
        flag 7 (0x80L): viewModel.firstName
        flag 8 (0x100L): viewModel.furiganaFirstName
        flag 9 (0x200L): viewModel.chome
        flag 10 (0x400L): viewModel.phoneNumberOne1
        flag 11 (0x800L): viewModel.job
        flag 12 (0x1000L): viewModel.phoneNumberTwo2
        flag 13 (0x2000L): viewModel.phoneNumberOne2
        flag 14 (0x4000L): viewModel.zipCode1
        flag 15 (0x8000L): viewModel.sex
        flag 16 (0x10000L): viewModel.prefecture
        flag 17 (0x20000L): viewModel.birthdayString
        flag 18 (0x40000L): viewModel.city
        flag 19 (0x80000L): viewModel.phoneNumberTwo3
        flag 20 (0x100000L): viewModel
        flag 21 (0x200000L): null
    flag mapping end*/
}
