/*
 * Binds the four views of R.layout.activity_pre_scan, a button, an animated GIF view and two text
 * views, to public final fields. Either inflate method ends in bind, which finds each view by id
 * or throws on the first missing one. The private constructor stores the views, and getRoot
 * returns the top ConstraintLayout.
 */
package com.obvevex.hearingaid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.hearingaid.R;

import pl.droidsonroids.gif.GifImageView;

public final class ActivityPreScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnScanQr;

  /**
   * GifImageView comes from the pl.droidsonroids.gif library; bind casts the found view to it, so
   * a view under that id that is not a GifImageView throws ClassCastException.
   */
  @NonNull
  public final GifImageView gifHandShake;

  @NonNull
  public final TextView tvFeatureDescription;

  @NonNull
  public final TextView tvFunctionalDescription;

  private ActivityPreScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnScanQr, @NonNull GifImageView gifHandShake,
      @NonNull TextView tvFeatureDescription, @NonNull TextView tvFunctionalDescription) {
    this.rootView = rootView;
    this.btnScanQr = btnScanQr;
    this.gifHandShake = gifHandShake;
    this.tvFeatureDescription = tvFeatureDescription;
    this.tvFunctionalDescription = tvFunctionalDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only supplies layout params; attaching happens below and needs a
   * non-null parent.
   */
  @NonNull
  public static ActivityPreScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pre_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreScanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The first id in this sequence that is not found is the one named in the exception.
      id = R.id.btnScanQr;
      AppCompatButton btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      id = R.id.gifHandShake;
      GifImageView gifHandShake = ViewBindings.findChildViewById(rootView, id);
      if (gifHandShake == null) {
        break missingId;
      }

      id = R.id.tvFeatureDescription;
      TextView tvFeatureDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureDescription == null) {
        break missingId;
      }

      id = R.id.tvFunctionalDescription;
      TextView tvFunctionalDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionalDescription == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless rootView is a ConstraintLayout.
      return new ActivityPreScanBinding((ConstraintLayout) rootView, btnScanQr, gifHandShake,
          tvFeatureDescription, tvFunctionalDescription);
    }
    // Reached only through a break, with id still set to the lookup that found nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
