/*
 * View binding for content_qrcode_reader, with no observables and no expressions: a root
 * ConstraintLayout and two child views, each located once by id. Both inflate overloads funnel
 * into bind, which either builds the binding or throws, naming the first id it cannot find.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortalor.R;

/**
 * View binding of content_qrcode_reader (a plain layout, included by the QR code reader screens):
 * the camera preview surface and the guidance text.
 */
public final class ContentQrcodeReaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SurfaceView qrcodeSurfaceView;

  @NonNull
  public final TextView qrcodeTextView;

  private ContentQrcodeReaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull SurfaceView qrcodeSurfaceView, @NonNull TextView qrcodeTextView) {
    this.rootView = rootView;
    this.qrcodeSurfaceView = qrcodeSurfaceView;
    this.qrcodeTextView = qrcodeTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentQrcodeReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentQrcodeReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and then added by hand, so root is always the inflated view,
    // never the parent, when bind searches below it.
    View root = inflater.inflate(R.layout.content_qrcode_reader, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the views by id below rootView; a missing one throws, naming its id.
   */
  @NonNull
  public static ContentQrcodeReaderBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves the block with id set to the view that was missing; qrcode_surface_view is
    // checked first, so if both are missing its id is the one reported.
    missingId: {
      id = R.id.qrcode_surface_view;
      SurfaceView qrcodeSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeSurfaceView == null) {
        break missingId;
      }

      id = R.id.qrcode_text_view;
      TextView qrcodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeTextView == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ContentQrcodeReaderBinding((ConstraintLayout) rootView, qrcodeSurfaceView,
          qrcodeTextView);
    }
    // getResourceName gives the id's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
