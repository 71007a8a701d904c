/*
 * Declares the binding for one row of the point history list. It holds five text views (added
 * point, card information, store name, used date and used point) and two bindable variables: the
 * row's position and the view model. The inflate and bind overloads mirror each other. Those
 * without a component argument pass DataBindingUtil's default component on to the ones that build
 * from R.layout.item_point_history. Setting either variable is left to the abstract setters of a
 * subclass.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;
import com.elvorio.opapp.point.PointHistoryViewModel;

public abstract class ItemPointHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView addedPoint;

  @NonNull
  public final TextView cardInformation;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final TextView usedDate;

  @NonNull
  public final TextView usedPoint;

  /**
   * A boxed Integer, so the position can be null before a row is bound. It is read back through
   * getPosition.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * Same view model type as the month-pick binding, held per row alongside the position.
   */
  @Bindable
  protected PointHistoryViewModel mViewModel;

  protected ItemPointHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addedPoint, TextView cardInformation, TextView storeName, TextView usedDate,
      TextView usedPoint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addedPoint = addedPoint;
    this.cardInformation = cardInformation;
    this.storeName = storeName;
    this.usedDate = usedDate;
    this.usedPoint = usedPoint;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setViewModel(@Nullable PointHistoryViewModel viewModel);

  @Nullable
  public PointHistoryViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false, the row takes layout params from root without being added to it.
   */
  @NonNull
  public static ItemPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPointHistoryBinding>inflateInternal(inflater, R.layout.item_point_history, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPointHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemPointHistoryBinding>inflateInternal(inflater, R.layout.item_point_history, null, false, component);
  }

  /**
   * Wraps a row view already inflated from item_point_history; the overload below casts the result
   * to this type.
   */
  public static ItemPointHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPointHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemPointHistoryBinding)bind(component, view, R.layout.item_point_history);
  }
}
