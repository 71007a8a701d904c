/*
 * Fills the twelve radio buttons of the month-pick screen with titles drawn from the view model,
 * and tracks when those titles need refreshing. Two dirty bits in mDirtyFlags drive this.
 * invalidateAll sets 0x2 and setViewModel sets 0x1, and each then schedules a rebind through
 * requestRebind. executeBindings later copies and clears the bits under the object's lock. It asks
 * the view model for calendars zero to eleven months back, formats each one as its year and
 * one-based month, and writes the results into radioButton1 to radioButton12. The private
 * mDirtyFlags is set only by those two setters, and no view model fields are registered for
 * observation, so changes inside the model do not refresh the texts on their own.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dortalor.BR;
import com.dortalor.R;

import java.util.Calendar;

public class FragmentPointHistoryMonthPickBindingImpl extends FragmentPointHistoryMonthPickBinding  {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts four views found by id into slots 14 to 17 of the bindings array. This comes after
        // slots 0 to 13, which hold the root, the radio group and the twelve radio buttons.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tool_bar, 14);
        sViewsWithIds.put(R.id.scrollView, 15);
        sViewsWithIds.put(R.id.footer, 16);
        sViewsWithIds.put(R.id.apply_button, 17);
    }
    /**
     * Root ConstraintLayout taken from slot 0, kept only so its tag can be cleared in the
     * constructor.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentPointHistoryMonthPickBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of 18 slots, one for each index 0 to 17 read
        // by the private constructor. The count must grow if a view is added to the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentPointHistoryMonthPickBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indices here must match the slots mapBindings filled. For example, radioButton1
        // comes from slot 2, radioButton10 from slot 11 and the radio group from slot 1.
        // Reordering one cast without the others hands a view to the wrong field. The 0 is the
        // local field count: nothing observable is registered.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.ScrollView) bindings[15]
            , (androidx.appcompat.widget.Toolbar) bindings[14]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags of the root, the radio group and the twelve buttons. The four views
        // located by id through sViewsWithIds keep their tags.
        this.mboundView0.setTag(null);
        this.radioButton1.setTag(null);
        this.radioButton10.setTag(null);
        this.radioButton11.setTag(null);
        this.radioButton12.setTag(null);
        this.radioButton2.setTag(null);
        this.radioButton3.setTag(null);
        this.radioButton4.setTag(null);
        this.radioButton5.setTag(null);
        this.radioButton6.setTag(null);
        this.radioButton7.setTag(null);
        this.radioButton8.setTag(null);
        this.radioButton9.setTag(null);
        this.radioGroup.setTag(null);
        // Ties root to this binding before the first rebind is requested.
        setRootTag(root);
        // Sets the 0x2 bit so the first executeBindings fills every button, even if no view model
        // is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 bit is replaced. Either bit alone
                // passes the 0x3L test in executeBindings, so every text is still recomputed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from a setter or invalidateAll until the next executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.viewModel is recognised; any other id leaves everything unchanged and returns
        // false. The cast lets null through, but any object that is not a PointHistoryViewModel
        // throws ClassCastException.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.elvorio.opapp.point.PointHistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.elvorio.opapp.point.PointHistoryViewModel ViewModel) {
        // The model is stored before the flag is raised, so a rebind triggered by the flag reads
        // the new value. The later notifyPropertyChanged and requestRebind tell listeners and
        // schedule the refresh.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags in one locked step. A setter that runs while the bindings
        // below are applied then raises a new bit and gets its own rebind, instead of being wiped
        // out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.elvorio.opapp.point.PointHistoryViewModel viewModel = mViewModel;
        // Each text stays null unless a dirty bit is set. The write block below uses the same 0x3L
        // test, so a null text is never written.
        java.lang.String radioButton1Text = null;
        java.lang.String radioButton2Text = null;
        java.lang.String radioButton3Text = null;
        java.lang.String radioButton4Text = null;
        java.lang.String radioButton5Text = null;
        java.lang.String radioButton6Text = null;
        java.lang.String radioButton7Text = null;
        java.lang.String radioButton8Text = null;
        java.lang.String radioButton9Text = null;
        java.lang.String radioButton10Text = null;
        java.lang.String radioButton11Text = null;
        java.lang.String radioButton12Text = null;

        // 0x3L covers both bits: 0x1 from setViewModel and 0x2 from invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {
            Calendar viewModelCalendarMonthSubtracted0 = null;
            Calendar viewModelCalendarMonthSubtracted1 = null;
            Calendar viewModelCalendarMonthSubtracted2 = null;
            Calendar viewModelCalendarMonthSubtracted3 = null;
            Calendar viewModelCalendarMonthSubtracted4 = null;
            Calendar viewModelCalendarMonthSubtracted5 = null;
            Calendar viewModelCalendarMonthSubtracted6 = null;
            Calendar viewModelCalendarMonthSubtracted7 = null;
            Calendar viewModelCalendarMonthSubtracted8 = null;
            Calendar viewModelCalendarMonthSubtracted9 = null;
            Calendar viewModelCalendarMonthSubtracted10 = null;
            Calendar viewModelCalendarMonthSubtracted11 = null;
            // Years and months start at 0, so a missing model or calendar still formats. With no
            // view model at all, every button is given year 0 and month 0 + 1 = 1.
            int viewModelCalendarMonthSubtracted0GetYear = 0;
            int viewModelCalendarMonthSubtracted0GetMonth = 0;
            int viewModelCalendarMonthSubtracted1GetYear = 0;
            int viewModelCalendarMonthSubtracted1GetMonth = 0;
            int viewModelCalendarMonthSubtracted2GetYear = 0;
            int viewModelCalendarMonthSubtracted2GetMonth = 0;
            int viewModelCalendarMonthSubtracted3GetYear = 0;
            int viewModelCalendarMonthSubtracted3GetMonth = 0;
            int viewModelCalendarMonthSubtracted4GetYear = 0;
            int viewModelCalendarMonthSubtracted4GetMonth = 0;
            int viewModelCalendarMonthSubtracted5GetYear = 0;
            int viewModelCalendarMonthSubtracted5GetMonth = 0;
            int viewModelCalendarMonthSubtracted6GetYear = 0;
            int viewModelCalendarMonthSubtracted6GetMonth = 0;
            int viewModelCalendarMonthSubtracted7GetYear = 0;
            int viewModelCalendarMonthSubtracted7GetMonth = 0;
            int viewModelCalendarMonthSubtracted8GetYear = 0;
            int viewModelCalendarMonthSubtracted8GetMonth = 0;
            int viewModelCalendarMonthSubtracted9GetYear = 0;
            int viewModelCalendarMonthSubtracted9GetMonth = 0;
            int viewModelCalendarMonthSubtracted10GetYear = 0;
            int viewModelCalendarMonthSubtracted10GetMonth = 0;
            int viewModelCalendarMonthSubtracted11GetYear = 0;
            int viewModelCalendarMonthSubtracted11GetMonth = 0;

            // Calendar k is requested with the argument k. The calls run in a mixed order, but
            // each result goes only to the variable carrying the same number.
            if (viewModel != null) {
                viewModelCalendarMonthSubtracted8 = viewModel.getCalendarMonthSubtracted(8);
                viewModelCalendarMonthSubtracted7 = viewModel.getCalendarMonthSubtracted(7);
                viewModelCalendarMonthSubtracted6 = viewModel.getCalendarMonthSubtracted(6);
                viewModelCalendarMonthSubtracted5 = viewModel.getCalendarMonthSubtracted(5);
                viewModelCalendarMonthSubtracted10 = viewModel.getCalendarMonthSubtracted(10);
                viewModelCalendarMonthSubtracted4 = viewModel.getCalendarMonthSubtracted(4);
                viewModelCalendarMonthSubtracted3 = viewModel.getCalendarMonthSubtracted(3);
                viewModelCalendarMonthSubtracted2 = viewModel.getCalendarMonthSubtracted(2);
                viewModelCalendarMonthSubtracted11 = viewModel.getCalendarMonthSubtracted(11);
                viewModelCalendarMonthSubtracted1 = viewModel.getCalendarMonthSubtracted(1);
                viewModelCalendarMonthSubtracted9 = viewModel.getCalendarMonthSubtracted(9);
                viewModelCalendarMonthSubtracted0 = viewModel.getCalendarMonthSubtracted(0);
            }

            // Each calendar is checked on its own, so a single null result affects only its own
            // button, which falls back to year 0 and month 1.
            if (viewModelCalendarMonthSubtracted8 != null) {
                viewModelCalendarMonthSubtracted8GetYear = viewModelCalendarMonthSubtracted8.get(Calendar.YEAR);
                viewModelCalendarMonthSubtracted8GetMonth = viewModelCalendarMonthSubtracted8.get(Calendar.MONTH);
            }
            if (viewModelCalendarMonthSubtracted7 != null) {
                viewModelCalendarMonthSubtracted7GetMonth = viewModelCalendarMonthSubtracted7.get(Calendar.MONTH);
                viewModelCalendarMonthSubtracted7GetYear = viewModelCalendarMonthSubtracted7.get(Calendar.YEAR);
            }
            if (viewModelCalendarMonthSubtracted6 != null) {
                viewModelCalendarMonthSubtracted6GetYear = viewModelCalendarMonthSubtracted6.get(Calendar.YEAR);
                viewModelCalendarMonthSubtracted6GetMonth = viewModelCalendarMonthSubtracted6.get(Calendar.MONTH);
            }
            if (viewModelCalendarMonthSubtracted5 != null) {
                viewModelCalendarMonthSubtracted5GetMonth = viewModelCalendarMonthSubtracted5.get(Calendar.MONTH);
                viewModelCalendarMonthSubtracted5GetYear = viewModelCalendarMonthSubtracted5.get(Calendar.YEAR);
            }
            if (viewModelCalendarMonthSubtracted10 != null) {
                viewModelCalendarMonthSubtracted10GetYear = viewModelCalendarMonthSubtracted10.get(Calendar.YEAR);
                viewModelCalendarMonthSubtracted10GetMonth = viewModelCalendarMonthSubtracted10.get(Calendar.MONTH);
            }
            if (viewModelCalendarMonthSubtracted4 != null) {
                viewModelCalendarMonthSubtracted4GetMonth = viewModelCalendarMonthSubtracted4.get(Calendar.MONTH);
                viewModelCalendarMonthSubtracted4GetYear = viewModelCalendarMonthSubtracted4.get(Calendar.YEAR);
            }
            if (viewModelCalendarMonthSubtracted3 != null) {
                viewModelCalendarMonthSubtracted3GetMonth = viewModelCalendarMonthSubtracted3.get(Calendar.MONTH);
                viewModelCalendarMonthSubtracted3GetYear = viewModelCalendarMonthSubtracted3.get(Calendar.YEAR);
            }
            if (viewModelCalendarMonthSubtracted2 != null) {
                viewModelCalendarMonthSubtracted2GetMonth = viewModelCalendarMonthSubtracted2.get(Calendar.MONTH);
                viewModelCalendarMonthSubtracted2GetYear = viewModelCalendarMonthSubtracted2.get(Calendar.YEAR);
            }
            if (viewModelCalendarMonthSubtracted11 != null) {
                viewModelCalendarMonthSubtracted11GetMonth = viewModelCalendarMonthSubtracted11.get(Calendar.MONTH);
                viewModelCalendarMonthSubtracted11GetYear = viewModelCalendarMonthSubtracted11.get(Calendar.YEAR);
            }
            if (viewModelCalendarMonthSubtracted1 != null) {
                viewModelCalendarMonthSubtracted1GetMonth = viewModelCalendarMonthSubtracted1.get(Calendar.MONTH);
                viewModelCalendarMonthSubtracted1GetYear = viewModelCalendarMonthSubtracted1.get(Calendar.YEAR);
            }
            if (viewModelCalendarMonthSubtracted9 != null) {
                viewModelCalendarMonthSubtracted9GetYear = viewModelCalendarMonthSubtracted9.get(Calendar.YEAR);
                viewModelCalendarMonthSubtracted9GetMonth = viewModelCalendarMonthSubtracted9.get(Calendar.MONTH);
            }
            if (viewModelCalendarMonthSubtracted0 != null) {
                viewModelCalendarMonthSubtracted0GetYear = viewModelCalendarMonthSubtracted0.get(Calendar.YEAR);
                viewModelCalendarMonthSubtracted0GetMonth = viewModelCalendarMonthSubtracted0.get(Calendar.MONTH);
            }

            // Calendar months are zero-based, the title shows them one-based
            radioButton9Text = radioButton9.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted8GetYear, viewModelCalendarMonthSubtracted8GetMonth + 1);
            // radioButtonN takes the calendar with N - 1 months subtracted, so radioButton8 uses
            // calendar 7. A Calendar.MONTH of 11 is passed as 12.
            radioButton8Text = radioButton8.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted7GetYear, viewModelCalendarMonthSubtracted7GetMonth + 1);
            radioButton7Text = radioButton7.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted6GetYear, viewModelCalendarMonthSubtracted6GetMonth + 1);
            radioButton6Text = radioButton6.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted5GetYear, viewModelCalendarMonthSubtracted5GetMonth + 1);
            radioButton11Text = radioButton11.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted10GetYear, viewModelCalendarMonthSubtracted10GetMonth + 1);
            radioButton5Text = radioButton5.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted4GetYear, viewModelCalendarMonthSubtracted4GetMonth + 1);
            radioButton4Text = radioButton4.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted3GetYear, viewModelCalendarMonthSubtracted3GetMonth + 1);
            radioButton3Text = radioButton3.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted2GetYear, viewModelCalendarMonthSubtracted2GetMonth + 1);
            // radioButton12 takes calendar 11, the farthest month back in the list.
            radioButton12Text = radioButton12.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted11GetYear, viewModelCalendarMonthSubtracted11GetMonth + 1);
            radioButton2Text = radioButton2.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted1GetYear, viewModelCalendarMonthSubtracted1GetMonth + 1);
            radioButton10Text = radioButton10.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted9GetYear, viewModelCalendarMonthSubtracted9GetMonth + 1);
            // radioButton1 takes calendar 0. A Calendar.MONTH of 0 is passed to the title string
            // as 1.
            radioButton1Text = radioButton1.getResources().getString(R.string.point_history_select_month_title, viewModelCalendarMonthSubtracted0GetYear, viewModelCalendarMonthSubtracted0GetMonth + 1);
        }
        // Repeats the test above, so texts are written only in a pass that has just computed them.
        if ((dirtyFlags & 0x3L) != 0) {
            // Buttons are written in field order, which differs from the order in which their
            // texts were computed. Every button is written in the same pass.
            TextViewBindingAdapter.setText(this.radioButton1, radioButton1Text);
            TextViewBindingAdapter.setText(this.radioButton10, radioButton10Text);
            TextViewBindingAdapter.setText(this.radioButton11, radioButton11Text);
            TextViewBindingAdapter.setText(this.radioButton12, radioButton12Text);
            TextViewBindingAdapter.setText(this.radioButton2, radioButton2Text);
            TextViewBindingAdapter.setText(this.radioButton3, radioButton3Text);
            TextViewBindingAdapter.setText(this.radioButton4, radioButton4Text);
            TextViewBindingAdapter.setText(this.radioButton5, radioButton5Text);
            TextViewBindingAdapter.setText(this.radioButton6, radioButton6Text);
            TextViewBindingAdapter.setText(this.radioButton7, radioButton7Text);
            TextViewBindingAdapter.setText(this.radioButton8, radioButton8Text);
            TextViewBindingAdapter.setText(this.radioButton9, radioButton9Text);
        }
    }

    /**
     * No observable fields are registered (the local field count is 0), so every call reports no
     * change and schedules nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces the value with 0x2.
     * The mapping below gives bit 0x1 to viewModel, and bit 0x2 is the one invalidateAll sets.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
