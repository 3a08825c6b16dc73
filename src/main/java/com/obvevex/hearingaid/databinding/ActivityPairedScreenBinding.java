/*
 * Exposes fourteen views of R.layout.activity_paired_screen as public final fields: a customize
 * button, an image button, five image views, three linear layouts and four text views. Either
 * inflate method inflates the layout and hands the tree to bind. bind looks up each id in a fixed
 * order and throws on the first one not found; otherwise it builds the binding through the private
 * constructor. getRoot then returns the ConstraintLayout at the top.
 */
package com.obvevex.hearingaid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.hearingaid.R;

public final class ActivityPairedScreenBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as AppCompatButton, so if the view under R.id.customize_btn is not an
   * AppCompatButton, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton customizeBtn;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgDeviceLeft;

  @NonNull
  public final ImageView imgDeviceRight;

  @NonNull
  public final ImageButton ivImageProfile;

  @NonNull
  public final ImageView leftCircle;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView rightCircle;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Reached only from bind once every lookup has succeeded, so each field it sets is non-null for
   * the life of the binding.
   */
  private ActivityPairedScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton customizeBtn, @NonNull ImageView imageView,
      @NonNull ImageView imgDeviceLeft, @NonNull ImageView imgDeviceRight,
      @NonNull ImageButton ivImageProfile, @NonNull ImageView leftCircle,
      @NonNull LinearLayout leftLayout, @NonNull TextView leftText,
      @NonNull LinearLayout linearLayout, @NonNull ImageView rightCircle,
      @NonNull LinearLayout rightLayout, @NonNull TextView rightText, @NonNull TextView textView,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.customizeBtn = customizeBtn;
    this.imageView = imageView;
    this.imgDeviceLeft = imgDeviceLeft;
    this.imgDeviceRight = imgDeviceRight;
    this.ivImageProfile = ivImageProfile;
    this.leftCircle = leftCircle;
    this.leftLayout = leftLayout;
    this.leftText = leftText;
    this.linearLayout = linearLayout;
    this.rightCircle = rightCircle;
    this.rightLayout = rightLayout;
    this.rightText = rightText;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairedScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: no layout params are built for the root from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairedScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_paired_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairedScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported: with both customize_btn and
      // textView2 absent, the message names customize_btn.
      id = R.id.customize_btn;
      AppCompatButton customizeBtn = ViewBindings.findChildViewById(rootView, id);
      if (customizeBtn == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgDeviceLeft;
      ImageView imgDeviceLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgDeviceLeft == null) {
        break missingId;
      }

      id = R.id.imgDeviceRight;
      ImageView imgDeviceRight = ViewBindings.findChildViewById(rootView, id);
      if (imgDeviceRight == null) {
        break missingId;
      }

      id = R.id.ivImageProfile;
      // The lookup result is cast to ImageButton, a narrower type than the ImageView fields around
      // it, so a plain ImageView under this id would fail the cast.
      ImageButton ivImageProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivImageProfile == null) {
        break missingId;
      }

      id = R.id.left_circle;
      ImageView leftCircle = ViewBindings.findChildViewById(rootView, id);
      if (leftCircle == null) {
        break missingId;
      }

      id = R.id.left_layout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.left_text;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.right_circle;
      ImageView rightCircle = ViewBindings.findChildViewById(rootView, id);
      if (rightCircle == null) {
        break missingId;
      }

      id = R.id.right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.right_text;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Five ImageView and four TextView arguments sit side by side, so a misordered call still
      // compiles; the order must follow the constructor's parameters.
      return new ActivityPairedScreenBinding((ConstraintLayout) rootView, customizeBtn, imageView,
          imgDeviceLeft, imgDeviceRight, ivImageProfile, leftCircle, leftLayout, leftText,
          linearLayout, rightCircle, rightLayout, rightText, textView, textView2);
    }
    // Only reached through a break; id is the id of the lookup that returned null, turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
