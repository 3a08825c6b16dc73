/*
 * Inflates or wraps the confirmation_dialog_layout layout, whose root is a RelativeLayout, and
 * holds two Buttons and a TextView from it. Both inflate overloads funnel into bind. bind checks
 * each view before the private constructor runs and otherwise throws a NullPointerException naming
 * the first absent ID.
 */
package com.obvevex.hearingaid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.hearingaid.R;

public final class ConfirmationDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView confirmationText;

  @NonNull
  public final Button okButton;

  private ConfirmationDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button cancelButton, @NonNull TextView confirmationText, @NonNull Button okButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmationText = confirmationText;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmationDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates detached so bind receives the layout's own RelativeLayout root. Attaching
   * happens afterwards, and only with a non-null parent.
   */
  @NonNull
  public static ConfirmationDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.confirmation_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmationDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Order of lookups is cancel_button, confirmation_text, ok_button; the first null decides
    // which ID the error reports. Views after it are not looked up.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmation_text;
      TextView confirmationText = ViewBindings.findChildViewById(rootView, id);
      if (confirmationText == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // Succeeds only if all three lookups found views and the root really is a RelativeLayout;
      // otherwise the cast throws ClassCastException.
      return new ConfirmationDialogLayoutBinding((RelativeLayout) rootView, cancelButton,
          confirmationText, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
