/*
 * Binds one point-history row: five TextViews show the card information, store name, added points,
 * used points and used date of the entry at the given position in the view model's LiveData list.
 * setPosition and setViewModel store their variable, set a dirty bit and request a rebind, while a
 * change in the observed LiveData sets another bit through onFieldChange. executeBindings later
 * takes the bits, re-reads the chain from view model to entry and pushes all five texts.
 * mDirtyFlags is shared by every setter and read or written under the instance lock.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortalor.BR;

public class ItemPointHistoryBindingImpl extends ItemPointHistoryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemPointHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a six-slot array: slot 0 is the root ConstraintLayout
        // and slots 1 to 5 are the TextViews, in the order handed to the superclass below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemPointHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, matching the single LiveData slot 0
        // handled in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the binding markers mapBindings used to find each view, now that the views are
        // held in fields.
        this.addedPoint.setTag(null);
        this.cardInformation.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.storeName.setTag(null);
        this.usedDate.setTag(null);
        this.usedPoint.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with the invalidate bit alone, so the first
        // executeBindings pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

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
        boolean variableSet = true;
        if (BR.position == variableId) {
            setPosition((Integer) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.elvorio.opapp.point.PointHistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x2, notifies BR.position observers, then schedules a rebind; a null position is
     * later read as index 0 by safeUnbox.
     */
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    /**
     * Sets bit 0x4; the new model's LiveData is only registered for observation when
     * executeBindings next runs.
     */
    public void setViewModel(@Nullable com.elvorio.opapp.point.PointHistoryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelListOfPointHistoryData((androidx.lifecycle.LiveData<java.util.List<com.elvorio.opapp.point.PointHistoryAdapter.PointHistoryData>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelListOfPointHistoryData(androidx.lifecycle.LiveData<java.util.List<com.elvorio.opapp.point.PointHistoryAdapter.PointHistoryData>> ViewModelListOfPointHistoryData, int fieldId) {
        // Only field id 0 is handled, setting bit 0x1 so the next pass re-reads the list.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change arriving during binding sets
        // fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer position = mPosition;
        java.lang.String viewModelPointHistoryListCardInformation = null;
        java.lang.String viewModelPointHistoryListStoreName = null;
        androidx.lifecycle.LiveData<java.util.List<com.elvorio.opapp.point.PointHistoryAdapter.PointHistoryData>> viewModelListOfPointHistoryData = null;
        java.util.List<com.elvorio.opapp.point.PointHistoryAdapter.PointHistoryData> viewModelListOfPointHistoryDataGetValue = null;
        java.lang.String viewModelPointHistoryListAddedPoint = null;
        java.lang.String viewModelPointHistoryListUsedPoint = null;
        java.lang.String viewModelPointHistoryListUsedDate = null;
        com.elvorio.opapp.point.PointHistoryAdapter.PointHistoryData viewModelPointHistoryList = null;
        com.elvorio.opapp.point.PointHistoryViewModel viewModel = mViewModel;
        int position_ = 0;

        if ((dirtyFlags & 0xfL) != 0) {



                    // read position
                    position_ = androidx.databinding.ViewDataBinding.safeUnbox(position);
                if (viewModel != null) {
                    // read viewModel.listOfPointHistoryData
                    viewModelListOfPointHistoryData = viewModel.getListOfPointHistoryData();
                }
                // Re-registers slot 0 on every pass, so a swapped view model or LiveData moves the
                // observer; with a null view model it passes null and nothing is observed.
                updateLiveDataRegistration(0, viewModelListOfPointHistoryData);


                if (viewModelListOfPointHistoryData != null) {
                    // read viewModel.listOfPointHistoryData.getValue()
                    viewModelListOfPointHistoryDataGetValue = viewModelListOfPointHistoryData.getValue();
                }


                // Example: with a two-entry list and position 2 no entry is found, so every text
                // below stays null and all five views are cleared.
                if (viewModelListOfPointHistoryDataGetValue != null) {
                    // read viewModel.listOfPointHistoryData.getValue()[position]; out of range gives null
                    viewModelPointHistoryList = getFromList(viewModelListOfPointHistoryDataGetValue, position_);
                }


                if (viewModelPointHistoryList != null) {
                    // read viewModel.listOfPointHistoryData.getValue()[position].cardInformation
                    viewModelPointHistoryListCardInformation = viewModelPointHistoryList.getCardInformation();
                    // read viewModel.listOfPointHistoryData.getValue()[position].storeName
                    viewModelPointHistoryListStoreName = viewModelPointHistoryList.getStoreName();
                    // read viewModel.listOfPointHistoryData.getValue()[position].addedPoint
                    viewModelPointHistoryListAddedPoint = viewModelPointHistoryList.getAddedPoint();
                    // read viewModel.listOfPointHistoryData.getValue()[position].usedPoint
                    viewModelPointHistoryListUsedPoint = viewModelPointHistoryList.getUsedPoint();
                    // read viewModel.listOfPointHistoryData.getValue()[position].usedDate
                    viewModelPointHistoryListUsedDate = viewModelPointHistoryList.getUsedDate();
                }
        }
        // Any dirty bit leads to all five texts being set, even when only the position changed.
        if ((dirtyFlags & 0xfL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addedPoint, viewModelPointHistoryListAddedPoint);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cardInformation, viewModelPointHistoryListCardInformation);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeName, viewModelPointHistoryListStoreName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usedDate, viewModelPointHistoryListUsedDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usedPoint, viewModelPointHistoryListUsedPoint);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.listOfPointHistoryData
        flag 1 (0x2L): position
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
