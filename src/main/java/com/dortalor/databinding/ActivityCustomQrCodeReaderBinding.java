/*
 * Abstract binding for activity_custom_qr_code_reader, holding its toolbar and the nested binding
 * of the included reader layout, both set once in the constructor. The overloads without a
 * component fetch DataBindingUtil's default component and hand off to the component-taking
 * overloads. Those call inflateInternal or the base bind with this layout's resource id, and the
 * concrete subclass built for that id is cast to this type.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

/**
 * Holds the views of activity_custom_qr_code_reader. layoutReader is the binding of the included
 * content_qrcode_reader layout (the include's id becomes the id of that layout's root).
 */
public abstract class ActivityCustomQrCodeReaderBinding extends ViewDataBinding {
  /**
   * Views of the included layout are reached through this nested binding, not as fields here.
   */
  @NonNull
  public final ContentQrcodeReaderBinding layoutReader;

  @NonNull
  public final Toolbar toolBar;

  protected ActivityCustomQrCodeReaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentQrcodeReaderBinding layoutReader, Toolbar toolBar) {
    // The generated subclass passes 0 as the local field count, since the layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutReader = layoutReader;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityCustomQrCodeReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; false only uses root for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomQrCodeReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustomQrCodeReaderBinding>inflateInternal(inflater, R.layout.activity_custom_qr_code_reader, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCustomQrCodeReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomQrCodeReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must attach the returned root view, for
    // example with setContentView.
    return ViewDataBinding.<ActivityCustomQrCodeReaderBinding>inflateInternal(inflater, R.layout.activity_custom_qr_code_reader, null, false, component);
  }

  public static ActivityCustomQrCodeReaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root inflated from activity_custom_qr_code_reader for the cast to hold.
   */
  @Deprecated
  public static ActivityCustomQrCodeReaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCustomQrCodeReaderBinding)bind(component, view, R.layout.activity_custom_qr_code_reader);
  }
}
