/*
 * Declares the public view fields of the one-ID check screen's binding and the factory methods
 * that create it or attach it to an existing view. A subclass finds the views and passes them to
 * the constructor. Each inflate overload ends in inflateInternal with this layout's id, and both
 * bind overloads go through the data-binding mapper, which returns the subclass.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

/**
 * Holds the views of activity_one_id_check: the three entry buttons, the FAQ link and the
 * progress overlay shown while a login or a card issue runs.
 */
public abstract class ActivityOneIdCheckBinding extends ViewDataBinding {
  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView oneFaqLink;

  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final Button useWithoutRegistrationButton;

  /**
   * Parameters follow field-name order, not slot order, so the subclass passes views by position;
   * _localFieldCount is the number of observables the subclass watches.
   */
  protected ActivityOneIdCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginButton, TextView oneFaqLink, FrameLayout progressLayout, Button registerButton,
      Toolbar toolBar, Button useWithoutRegistrationButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.oneFaqLink = oneFaqLink;
    this.progressLayout = progressLayout;
    this.registerButton = registerButton;
    this.toolBar = toolBar;
    this.useWithoutRegistrationButton = useWithoutRegistrationButton;
  }

  @NonNull
  public static ActivityOneIdCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The component comes from DataBindingUtil.getDefaultComponent, which stays null unless the
    // app sets one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOneIdCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to root, and the result is still the
    // binding of the inflated layout.
    return ViewDataBinding.<ActivityOneIdCheckBinding>inflateInternal(inflater, R.layout.activity_one_id_check, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against a container.
   */
  @NonNull
  public static ActivityOneIdCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOneIdCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the root detached until the caller adds it somewhere.
    return ViewDataBinding.<ActivityOneIdCheckBinding>inflateInternal(inflater, R.layout.activity_one_id_check, null, false, component);
  }

  public static ActivityOneIdCheckBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root inflated from activity_one_id_check for the cast to hold.
   */
  @Deprecated
  public static ActivityOneIdCheckBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper requires the root's tag to be layout/activity_one_id_check_0 and throws
    // otherwise, so a view from another layout fails there before reaching this cast.
    return (ActivityOneIdCheckBinding)bind(component, view, R.layout.activity_one_id_check);
  }
}
