/*
 * Concrete binding for the point history layout: it locates the views, watches three LiveData
 * values from PointHistoryViewModel, and writes them into the customer number, balance and
 * year-month texts. setViewModel and invalidateAll set bits in mDirtyFlags and request a rebind.
 * onFieldChange sets a bit and returns true. executeBindings later takes and clears those bits
 * under the lock. It then rereads only the affected LiveData, renews its observer registration and
 * sets the text. The constructor ends by calling invalidateAll, so the first pass fills every
 * text.
 */
package com.dortalor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortalor.BR;
import com.dortalor.R;

public class FragmentPointHistoryBindingImpl extends FragmentPointHistoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 4 to 10 are views found by id
        // only. Slots 0 to 3 hold the root, customer number, balance and year-month views, and
        // this class sets the text of the last three.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 4);
        sViewsWithIds.put(R.id.customer_number_title, 5);
        sViewsWithIds.put(R.id.balance_title, 6);
        sViewsWithIds.put(R.id.month_select_layout, 7);
        sViewsWithIds.put(R.id.select_month_button, 8);
        sViewsWithIds.put(R.id.ic_blue_arrow, 9);
        sViewsWithIds.put(R.id.recyclerview, 10);
    }
    /**
     * The root ConstraintLayout at slot 0. It is kept so that its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentPointHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 11 entries, one for each slot from 0 to 10, before the
        // private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentPointHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed LiveData fields, matching registration slots 0 to 2 in
        // executeBindings. The casts follow the parameter order of FragmentPointHistoryBinding's
        // constructor, so bindings[2] becomes balance and bindings[1] becomes customerNumber.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The tags on the bound views are cleared once lookup is done. setRootTag then tags the
        // root.
        this.balance.setTag(null);
        this.customerNumber.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.yearMonth.setTag(null);
        setRootTag(root);
        // Starts the first binding pass. It also replaces the all-ones starting value of
        // mDirtyFlags with just the 0x10 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x10 is set, but every mask in executeBindings includes it. 0x10 & 0x19,
                // 0x10 & 0x1a and 0x10 & 0x1c are all nonzero, so all three values are read.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed. The read happens under the same lock used to
            // write the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the binding id of the viewModel variable
        if (BR.viewModel == variableId) {
            setViewModel((com.elvorio.opapp.point.PointHistoryViewModel) variable);
        }
        else {
            // Any other id is reported as not handled by returning false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.elvorio.opapp.point.PointHistoryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in all three masks (0x19, 0x1a and 0x1c). A new view model, including
            // null, therefore rereads every LiveData and moves every registration.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0, 1 or 2. Any other slot
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoginTopCardNumber((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelBalance((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelSelectedCalendar((androidx.lifecycle.LiveData<java.util.Calendar>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoginTopCardNumber(androidx.lifecycle.LiveData<java.lang.String> ViewModelLoginTopCardNumber, int fieldId) {
        // Only fieldId 0 sets bit 0x1. Any other id returns false and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBalance(androidx.lifecycle.LiveData<java.lang.String> ViewModelBalance, int fieldId) {
        // Same rule as above, setting bit 0x2 for the balance.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectedCalendar(androidx.lifecycle.LiveData<java.util.Calendar> ViewModelSelectedCalendar, int fieldId) {
        // Same rule again, setting bit 0x4 for the selected calendar.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed together under the lock. A change that arrives
            // during this pass sets new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> viewModelLoginTopCardNumber = null;
        androidx.lifecycle.LiveData<java.util.Calendar> viewModelGetSelectedCalenda = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelBalance = null;
        java.util.Calendar viewModelSelectedCalendarGe = null;
        int viewModelSelectedCalendarGetVal = 0;
        java.lang.String yearMonthText = null;
        java.lang.String viewModelLoginTopCardNumberGe = null;
        java.lang.String viewModelBalanceGetValue = null;
        int viewModelSelectedCalendarGetVal1 = 0;
        com.elvorio.opapp.point.PointHistoryViewModel viewModel = mViewModel;

        // 0x1f covers all five bits. If none is set, nothing is read, and the later setText checks
        // also fail, so no view is touched.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loginTopCardNumber
                        viewModelLoginTopCardNumber = viewModel.getLoginTopCardNumber();
                    }
                    // Registration runs even when viewModel is null, so slot 0 always follows the
                    // current LiveData, or null.
                    updateLiveDataRegistration(0, viewModelLoginTopCardNumber);


                    if (viewModelLoginTopCardNumber != null) {
                        // read viewModel.loginTopCardNumber.getValue()
                        viewModelLoginTopCardNumberGe = viewModelLoginTopCardNumber.getValue();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.balance
                        viewModelBalance = viewModel.getBalance();
                    }
                    updateLiveDataRegistration(1, viewModelBalance);


                    if (viewModelBalance != null) {
                        // read viewModel.balance.getValue()
                        viewModelBalanceGetValue = viewModelBalance.getValue();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getSelectedCalendar()
                        viewModelGetSelectedCalenda = viewModel.getSelectedCalendar();
                    }
                    updateLiveDataRegistration(2, viewModelGetSelectedCalenda);


                    if (viewModelGetSelectedCalenda != null) {
                        // read viewModel.getSelectedCalendar().getValue()
                        viewModelSelectedCalendarGe = viewModelGetSelectedCalenda.getValue();
                    }


                    // With no calendar value, both ints stay 0, so the title is formatted with
                    // year 0 and month 1. Calendar.MONTH is zero-based, which is why the month has
                    // + 1 added: a March value gives 2 and is shown as 3.
                    if (viewModelSelectedCalendarGe != null) {
                        // read viewModel.getSelectedCalendar().getValue().get(Calendar.MONTH)
                        viewModelSelectedCalendarGetVal = viewModelSelectedCalendarGe.get(java.util.Calendar.MONTH);
                        // read viewModel.getSelectedCalendar().getValue().get(Calendar.YEAR)
                        viewModelSelectedCalendarGetVal1 = viewModelSelectedCalendarGe.get(java.util.Calendar.YEAR);
                    }


                    // read @{viewModel.selectedCalendar.value.get(Calendar.YEAR)} @{viewModel.selectedCalendar.value.get(Calendar.MONTH) + 1}
                    yearMonthText = yearMonth.getResources().getString(R.string.point_history_select_month_title, viewModelSelectedCalendarGetVal1, viewModelSelectedCalendarGetVal + 1);
            }
        }
        // Each view is written only when the same mask that guarded its read is nonzero. A pass
        // triggered only by another value therefore leaves this text alone.
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.balance, viewModelBalanceGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.customerNumber, viewModelLoginTopCardNumberGe);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.yearMonth, yearMonthText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loginTopCardNumber
        flag 1 (0x2L): viewModel.balance
        flag 2 (0x4L): viewModel.selectedCalendar
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
