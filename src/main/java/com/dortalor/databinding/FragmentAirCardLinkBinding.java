/*
 * Exposes the three views of the air-card link layout as final fields: the toolbar, the text and
 * the register button. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.fragment_air_card_link, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). FragmentAirCardLinkBindingImpl maps tool_bar, text and
 * register_button to slots 1, 2 and 3 and passes them to the protected constructor, so the fields
 * are fixed once built.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

/**
 * Holds the views of fragment_air_card_link: the stored card number and the link button.
 */
public abstract class FragmentAirCardLinkBinding extends ViewDataBinding {
  @NonNull
  public final Button registerButton;

  @NonNull
  public final TextView text;

  @NonNull
  public final Toolbar toolBar;

  /**
   * Arguments come in field-name order, so FragmentAirCardLinkBindingImpl passes slots 3, 2, 1;
   * the three views have different types, so a swap fails at the cast.
   */
  protected FragmentAirCardLinkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button registerButton, TextView text, Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.registerButton = registerButton;
    this.text = text;
    this.toolBar = toolBar;
  }

  @NonNull
  public static FragmentAirCardLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAirCardLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false still supplies the root's layout params without
    // adding the view.
    return ViewDataBinding.<FragmentAirCardLinkBinding>inflateInternal(inflater, R.layout.fragment_air_card_link, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against a container.
   */
  @NonNull
  public static FragmentAirCardLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAirCardLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAirCardLinkBinding>inflateInternal(inflater, R.layout.fragment_air_card_link, null, false, component);
  }

  public static FragmentAirCardLinkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root inflated from fragment_air_card_link for the cast to hold.
   */
  @Deprecated
  public static FragmentAirCardLinkBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding already tied to the view when there is one; otherwise the layout id
    // selects this layout's binding class.
    return (FragmentAirCardLinkBinding)bind(component, view, R.layout.fragment_air_card_link);
  }
}
