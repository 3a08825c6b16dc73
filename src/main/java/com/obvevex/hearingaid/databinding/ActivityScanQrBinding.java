/*
 * Inflates or wraps the activity_scan_qr layout and exposes its ConstraintLayout root plus eight
 * child views as final fields, including a camera PreviewView and a ViewfinderView from an
 * external library. inflate delegates to bind, which looks up each view by ID in declaration
 * order. bind either builds the binding with all eight references or throws at the first missing
 * ID, so no field is ever null.
 */
package com.obvevex.hearingaid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.king.view.viewfinderview.ViewfinderView;
import com.obvevex.hearingaid.R;

/**
 * Immutable: references are fixed at construction and tied to a single inflated view tree.
 */
public final class ActivityScanQrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backFromScanQr;

  @NonNull
  public final ConstraintLayout cnsBottom;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final LinearLayout selectFromGallaryLv;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textview865;

  @NonNull
  public final View view7;

  @NonNull
  public final ViewfinderView viewfinderView;

  /**
   * Reached only from bind after all lookups succeed; argument order must match the field order.
   */
  private ActivityScanQrBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backFromScanQr, @NonNull ConstraintLayout cnsBottom,
      @NonNull PreviewView previewView, @NonNull LinearLayout selectFromGallaryLv,
      @NonNull TextView textView5, @NonNull TextView textview865, @NonNull View view7,
      @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.backFromScanQr = backFromScanQr;
    this.cnsBottom = cnsBottom;
    this.previewView = previewView;
    this.selectFromGallaryLv = selectFromGallaryLv;
    this.textView5 = textView5;
    this.textview865 = textview865;
    this.view7 = view7;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the returned root is the layout's own ConstraintLayout, then
   * attaches manually only if asked. parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order listed, so when several views are missing, the error names only the
   * first of them. The generic lookup result is assigned to the declared type, so a view of
   * another class under the same ID fails with a ClassCastException.
   */
  @NonNull
  public static ActivityScanQrBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.back_from_scan_qr;
      ImageView backFromScanQr = ViewBindings.findChildViewById(rootView, id);
      if (backFromScanQr == null) {
        break missingId;
      }

      id = R.id.cns_bottom;
      ConstraintLayout cnsBottom = ViewBindings.findChildViewById(rootView, id);
      if (cnsBottom == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.select_from_gallary_lv;
      LinearLayout selectFromGallaryLv = ViewBindings.findChildViewById(rootView, id);
      if (selectFromGallaryLv == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textview865;
      TextView textview865 = ViewBindings.findChildViewById(rootView, id);
      if (textview865 == null) {
        break missingId;
      }

      id = R.id.view7;
      View view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root class throws
      // ClassCastException.
      return new ActivityScanQrBinding((ConstraintLayout) rootView, backFromScanQr, cnsBottom,
          previewView, selectFromGallaryLv, textView5, textview865, view7, viewfinderView);
    }
    // Builds the error text from the resource name of the ID that was current when the block was
    // left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
