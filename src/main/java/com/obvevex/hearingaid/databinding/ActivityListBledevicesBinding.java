/*
 * Holds the six views of R.layout.activity_list_bledevices, among them a RecyclerView and a
 * Toolbar, in public final fields. Both inflate methods inflate the layout and pass the tree to
 * bind. bind checks each id in turn and either builds the binding through the private constructor
 * or throws, naming the first absent id. getRoot returns the top ConstraintLayout.
 */
package com.obvevex.hearingaid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.hearingaid.R;

public final class ActivityListBledevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView availableDeviceTextView;

  @NonNull
  public final ImageView backBtnListDevice;

  @NonNull
  public final RecyclerView bleDeiceRecyclerview;

  @NonNull
  public final TextView search;

  @NonNull
  public final ImageView selectedImg;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after every view has been found, so none of the stored fields can be
   * null.
   */
  private ActivityListBledevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView availableDeviceTextView, @NonNull ImageView backBtnListDevice,
      @NonNull RecyclerView bleDeiceRecyclerview, @NonNull TextView search,
      @NonNull ImageView selectedImg, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.availableDeviceTextView = availableDeviceTextView;
    this.backBtnListDevice = backBtnListDevice;
    this.bleDeiceRecyclerview = bleDeiceRecyclerview;
    this.search = search;
    this.selectedImg = selectedImg;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListBledevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListBledevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only shapes the root's layout params, and
    // attachToParent set to true with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.activity_list_bledevices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListBledevicesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked in this order; the first id that is not found ends the block and is the one
      // reported.
      id = R.id.available_device_text_view;
      TextView availableDeviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (availableDeviceTextView == null) {
        break missingId;
      }

      id = R.id.back_btn_list_device;
      ImageView backBtnListDevice = ViewBindings.findChildViewById(rootView, id);
      if (backBtnListDevice == null) {
        break missingId;
      }

      id = R.id.ble_deice_recyclerview;
      RecyclerView bleDeiceRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (bleDeiceRecyclerview == null) {
        break missingId;
      }

      id = R.id.search;
      TextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.selected_img;
      ImageView selectedImg = ViewBindings.findChildViewById(rootView, id);
      if (selectedImg == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Toolbar is the AndroidX appcompat class, so a platform Toolbar under this id would make
      // the assignment cast throw ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout here, otherwise the cast throws ClassCastException
      // instead of the missing-view error.
      return new ActivityListBledevicesBinding((ConstraintLayout) rootView, availableDeviceTextView,
          backBtnListDevice, bleDeiceRecyclerview, search, selectedImg, toolbar);
    }
    // id still holds the failing lookup, which getResourceName turns into a readable resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
