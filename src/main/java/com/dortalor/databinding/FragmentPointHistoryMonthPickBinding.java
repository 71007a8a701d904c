/*
 * Declares the binding for the month-pick layout. It has one final field per view that has an id:
 * the apply button, the footer, a radio group holding twelve radio buttons, the scroll view and
 * the toolbar. It also has one bindable slot for the view model. Static inflate and bind methods
 * build an instance either by inflating R.layout.fragment_point_history_month_pick or by wrapping
 * a view already inflated from it. Each overload without a component argument delegates to the one
 * that takes DataBindingUtil's default component. Storing the view model and refreshing the views
 * is left to the abstract setter, which FragmentPointHistoryMonthPickBindingImpl implements.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;
import com.elvorio.opapp.point.PointHistoryViewModel;

public abstract class FragmentPointHistoryMonthPickBinding extends ViewDataBinding {
  @NonNull
  public final TextView applyButton;

  @NonNull
  public final ConstraintLayout footer;

  /**
   * The digit in radioButton1 to radioButton12 is a list position, not a calendar month.
   * FragmentPointHistoryMonthPickBindingImpl fills radioButtonN with the calendar that is N - 1
   * months back, so radioButton1 is the current offset and radioButton12 is eleven months back.
   */
  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton10;

  @NonNull
  public final RadioButton radioButton11;

  @NonNull
  public final RadioButton radioButton12;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final RadioButton radioButton3;

  @NonNull
  public final RadioButton radioButton4;

  @NonNull
  public final RadioButton radioButton5;

  @NonNull
  public final RadioButton radioButton6;

  @NonNull
  public final RadioButton radioButton7;

  @NonNull
  public final RadioButton radioButton8;

  @NonNull
  public final RadioButton radioButton9;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolBar;

  /**
   * Written by setViewModel in FragmentPointHistoryMonthPickBindingImpl and read back by
   * getViewModel. It is null until a model is set, and null is an accepted value.
   */
  @Bindable
  protected PointHistoryViewModel mViewModel;

  /**
   * Only stores views that the subclass has already picked out of its bindings array.
   * _localFieldCount goes straight to ViewDataBinding, and
   * FragmentPointHistoryMonthPickBindingImpl passes 0 because it observes no fields.
   */
  protected FragmentPointHistoryMonthPickBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView applyButton, ConstraintLayout footer, RadioButton radioButton1,
      RadioButton radioButton10, RadioButton radioButton11, RadioButton radioButton12,
      RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4,
      RadioButton radioButton5, RadioButton radioButton6, RadioButton radioButton7,
      RadioButton radioButton8, RadioButton radioButton9, RadioGroup radioGroup,
      ScrollView scrollView, Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyButton = applyButton;
    this.footer = footer;
    this.radioButton1 = radioButton1;
    this.radioButton10 = radioButton10;
    this.radioButton11 = radioButton11;
    this.radioButton12 = radioButton12;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioButton4 = radioButton4;
    this.radioButton5 = radioButton5;
    this.radioButton6 = radioButton6;
    this.radioButton7 = radioButton7;
    this.radioButton8 = radioButton8;
    this.radioButton9 = radioButton9;
    this.radioGroup = radioGroup;
    this.scrollView = scrollView;
    this.toolBar = toolBar;
  }

  /**
   * Callers should set the model through this method rather than the field, because the subclass
   * also marks the texts dirty and schedules a rebind here.
   */
  public abstract void setViewModel(@Nullable PointHistoryViewModel viewModel);

  @Nullable
  public PointHistoryViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the new view is not added to it;
   * with true it is added.
   */
  @NonNull
  public static FragmentPointHistoryMonthPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPointHistoryMonthPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPointHistoryMonthPickBinding>inflateInternal(inflater, R.layout.fragment_point_history_month_pick, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, by way of the component-taking overload below.
   */
  @NonNull
  public static FragmentPointHistoryMonthPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPointHistoryMonthPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPointHistoryMonthPickBinding>inflateInternal(inflater, R.layout.fragment_point_history_month_pick, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static FragmentPointHistoryMonthPickBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPointHistoryMonthPickBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so it depends on view having been inflated from
    // fragment_point_history_month_pick.
    return (FragmentPointHistoryMonthPickBinding)bind(component, view, R.layout.fragment_point_history_month_pick);
  }
}
