/*
 * Declares the public view fields of the save-and-use screen's binding and the static factories
 * that inflate this layout or bind an already inflated root. The generated subclass locates each
 * view and hands them to the constructor in one call. Every inflate overload ends in
 * inflateInternal with R.layout.activity_point_save_and_use, and both bind overloads rely on the
 * mapper returning the subclass.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.dortalor.R;

/**
 * Holds the views of activity_point_save_and_use: the four menu buttons of the save-and-use
 * screen and the tab bar (ah_bottom_navigation, filled by MAActivity.addTabBar).
 */
public abstract class ActivityPointSaveAndUseBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView ahBottomNavigation;

  @NonNull
  public final ImageView btnFindPointShop;

  @NonNull
  public final ImageView btnGiftRegistration;

  @NonNull
  public final ImageView btnGoingOutPoint;

  @NonNull
  public final ImageView btnPointExchange;

  @NonNull
  public final Toolbar toolBar;

  /**
   * Parameters are in field-name order: ahBottomNavigation, the four ImageViews by name, then
   * toolBar. The subclass passes its slots 6, 2, 4, 3, 5 and 1 to match that order, so adding a
   * view means updating both places.
   */
  protected ActivityPointSaveAndUseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView ahBottomNavigation, ImageView btnFindPointShop,
      ImageView btnGiftRegistration, ImageView btnGoingOutPoint, ImageView btnPointExchange,
      Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ahBottomNavigation = ahBottomNavigation;
    this.btnFindPointShop = btnFindPointShop;
    this.btnGiftRegistration = btnGiftRegistration;
    this.btnGoingOutPoint = btnGoingOutPoint;
    this.btnPointExchange = btnPointExchange;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityPointSaveAndUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The no-component overloads use DataBindingUtil.getDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPointSaveAndUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Only with attachToRoot true is the inflated root added to root, which may then be null only
    // if attachToRoot is false.
    return ViewDataBinding.<ActivityPointSaveAndUseBinding>inflateInternal(inflater, R.layout.activity_point_save_and_use, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against a container.
   */
  @NonNull
  public static ActivityPointSaveAndUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPointSaveAndUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent and not attached, so the caller owns placing the root.
    return ViewDataBinding.<ActivityPointSaveAndUseBinding>inflateInternal(inflater, R.layout.activity_point_save_and_use, null, false, component);
  }

  public static ActivityPointSaveAndUseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root inflated from activity_point_save_and_use for the cast to hold.
   */
  @Deprecated
  public static ActivityPointSaveAndUseBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper checks the root's tag for layout/activity_point_save_and_use_0 and throws on any
    // other tag, so a mismatch is caught before this cast.
    return (ActivityPointSaveAndUseBinding)bind(component, view, R.layout.activity_point_save_and_use);
  }
}
