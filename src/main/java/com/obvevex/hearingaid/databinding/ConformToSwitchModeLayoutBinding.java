/*
 * Inflates or wraps the conform_to_switch_mode_layout layout, keeping its ConstraintLayout root,
 * two AppCompatButtons and one TextView as final fields. inflate calls bind, which resolves each
 * child by ID and constructs the binding only when all three are present. Otherwise bind throws a
 * NullPointerException that names the missing ID, so fields never hold null.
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

public final class ConformToSwitchModeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAllow;

  @NonNull
  public final AppCompatButton btnDeny;

  @NonNull
  public final TextView modeDescription;

  private ConformToSwitchModeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAllow, @NonNull AppCompatButton btnDeny,
      @NonNull TextView modeDescription) {
    this.rootView = rootView;
    this.btnAllow = btnAllow;
    this.btnDeny = btnDeny;
    this.modeDescription = modeDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConformToSwitchModeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true with a null parent fails at addView; with false, parent is used
   * only for layout params during inflation.
   */
  @NonNull
  public static ConformToSwitchModeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.conform_to_switch_mode_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConformToSwitchModeLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Lookups search below rootView only, in the order btnAllow, btnDeny, mode_description. If
    // btnAllow is absent the block exits at once with id set to R.id.btnAllow.
    missingId: {
      id = R.id.btnAllow;
      AppCompatButton btnAllow = ViewBindings.findChildViewById(rootView, id);
      if (btnAllow == null) {
        break missingId;
      }

      id = R.id.btnDeny;
      AppCompatButton btnDeny = ViewBindings.findChildViewById(rootView, id);
      if (btnDeny == null) {
        break missingId;
      }

      id = R.id.mode_description;
      TextView modeDescription = ViewBindings.findChildViewById(rootView, id);
      if (modeDescription == null) {
        break missingId;
      }

      // Casting to ConstraintLayout ties this binding to a tree with that root class; a different
      // root throws ClassCastException after the child checks have passed.
      return new ConformToSwitchModeLayoutBinding((ConstraintLayout) rootView, btnAllow, btnDeny,
          modeDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
