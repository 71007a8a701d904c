/*
 * Holds typed references to the point history screen's views and a bindable slot for its
 * PointHistoryViewModel. The views include the balance and customer number texts, the month
 * selector, the list and the toolbar. A subclass passes the views into the constructor and
 * implements setViewModel. The static inflate and bind helpers hand the point history layout id
 * and a binding component to ViewDataBinding to produce an instance.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;
import com.elvorio.opapp.point.PointHistoryViewModel;

public abstract class FragmentPointHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView balanceTitle;

  @NonNull
  public final TextView customerNumber;

  @NonNull
  public final TextView customerNumberTitle;

  @NonNull
  public final ImageView icBlueArrow;

  @NonNull
  public final ConstraintLayout monthSelectLayout;

  /**
   * This class only stores the reference to the list. Any adapter has to be attached by the code
   * that uses the binding.
   */
  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextView selectMonthButton;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView yearMonth;

  /**
   * Null until setViewModel runs. getViewModel returns this field unchanged.
   */
  @Bindable
  protected PointHistoryViewModel mViewModel;

  /**
   * The argument order decides which view lands in which field. Several arguments are TextViews,
   * so a swapped pair still compiles but binds the wrong view.
   */
  protected FragmentPointHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView balance, TextView balanceTitle, TextView customerNumber,
      TextView customerNumberTitle, ImageView icBlueArrow, ConstraintLayout monthSelectLayout,
      RecyclerView recyclerview, TextView selectMonthButton, Toolbar toolBar, TextView yearMonth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.balance = balance;
    this.balanceTitle = balanceTitle;
    this.customerNumber = customerNumber;
    this.customerNumberTitle = customerNumberTitle;
    this.icBlueArrow = icBlueArrow;
    this.monthSelectLayout = monthSelectLayout;
    this.recyclerview = recyclerview;
    this.selectMonthButton = selectMonthButton;
    this.toolBar = toolBar;
    this.yearMonth = yearMonth;
  }

  /**
   * Implemented by the subclass, which stores the model, sets a dirty bit and requests a rebind.
   * Passing null clears the model.
   */
  public abstract void setViewModel(@Nullable PointHistoryViewModel viewModel);

  @Nullable
  public PointHistoryViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPointHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull Object component) {
    // There is no parent and no attach, so the caller must add the root view to a container.
    return ViewDataBinding.<FragmentPointHistoryBinding>inflateInternal(inflater, R.layout.fragment_point_history, null, false, component);
  }

  @NonNull
  public static FragmentPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @NonNull Object component) {
    return ViewDataBinding.<FragmentPointHistoryBinding>inflateInternal(inflater, R.layout.fragment_point_history, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPointHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPointHistoryBinding bind(@NonNull View view, @NonNull Object component) {
    // Wraps an existing view inflated from the point history layout. The base result is cast to
    // this type.
    return (FragmentPointHistoryBinding)bind(component, view, R.layout.fragment_point_history);
  }
}
