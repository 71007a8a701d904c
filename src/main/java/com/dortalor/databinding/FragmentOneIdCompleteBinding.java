/*
 * Exposes the toolbar and the start button of the ONE-ID complete layout as final fields. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_one_id_complete,
 * and the overloads without a component pass DataBindingUtil.getDefaultComponent().
 * FragmentOneIdCompleteBindingImpl maps tool_bar to slot 1 and start_button to slot 2 and hands
 * them to the protected constructor, so each field is set once.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

/**
 * Holds the views of fragment_one_id_complete, the last step of the ONE-ID registration.
 */
public abstract class FragmentOneIdCompleteBinding extends ViewDataBinding {
  @NonNull
  public final Button startButton;

  @NonNull
  public final Toolbar toolBar;

  /**
   * Arguments follow field-name order, so FragmentOneIdCompleteBindingImpl passes slot 2 before
   * slot 1.
   */
  protected FragmentOneIdCompleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button startButton, Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startButton = startButton;
    this.toolBar = toolBar;
  }

  @NonNull
  public static FragmentOneIdCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOneIdCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOneIdCompleteBinding>inflateInternal(inflater, R.layout.fragment_one_id_complete, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against a container.
   */
  @NonNull
  public static FragmentOneIdCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOneIdCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null as the parent means the root's layout width and height from the XML are not
    // applied until a container adds the view.
    return ViewDataBinding.<FragmentOneIdCompleteBinding>inflateInternal(inflater, R.layout.fragment_one_id_complete, null, false, component);
  }

  public static FragmentOneIdCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root inflated from fragment_one_id_complete for the cast to hold.
   */
  @Deprecated
  public static FragmentOneIdCompleteBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentOneIdCompleteBinding)bind(component, view, R.layout.fragment_one_id_complete);
  }
}
