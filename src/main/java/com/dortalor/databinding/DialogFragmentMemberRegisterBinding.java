/*
 * Exposes the four views of the member-register dialog layout as final fields and offers static
 * ways to build the binding, either by inflating the layout or by attaching to a view already
 * inflated from it. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.dialog_fragment_member_register, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). DialogFragmentMemberRegisterBindingImpl finds the views
 * by id into numbered slots and hands them to the protected constructor, so each field is set once
 * and never changes.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

/**
 * Holds the views of dialog_fragment_member_register: the description and the register, login
 * and cancel buttons of the member-register dialog.
 */
public abstract class DialogFragmentMemberRegisterBinding extends ViewDataBinding {
  /**
   * Slot 1 in DialogFragmentMemberRegisterBindingImpl, found by R.id.description.
   */
  @NonNull
  public final TextView description;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button negativeButton;

  /**
   * Filled from slot 2 (R.id.positive_button), although it is the last constructor argument.
   */
  @NonNull
  public final Button positiveButton;

  /**
   * Arguments come in field-name order rather than slot order, so
   * DialogFragmentMemberRegisterBindingImpl passes its slots as 1, 3, 4, 2; swapping two Button
   * arguments would compile and silently wire the wrong buttons.
   */
  protected DialogFragmentMemberRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView description, Button loginButton, Button negativeButton, Button positiveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.loginButton = loginButton;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @NonNull
  public static DialogFragmentMemberRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentMemberRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is not null, the inflated tree is added to root before
    // the binding is returned.
    return ViewDataBinding.<DialogFragmentMemberRegisterBinding>inflateInternal(inflater, R.layout.dialog_fragment_member_register, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against a container.
   */
  @NonNull
  public static DialogFragmentMemberRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentMemberRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogFragmentMemberRegisterBinding>inflateInternal(inflater, R.layout.dialog_fragment_member_register, null, false, component);
  }

  public static DialogFragmentMemberRegisterBinding bind(@NonNull View view) {
    // Delegates with the default component, so this form and the one-argument inflate build
    // bindings the same way.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root inflated from dialog_fragment_member_register for the cast to hold.
   */
  @Deprecated
  public static DialogFragmentMemberRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogFragmentMemberRegisterBinding)bind(component, view, R.layout.dialog_fragment_member_register);
  }
}
