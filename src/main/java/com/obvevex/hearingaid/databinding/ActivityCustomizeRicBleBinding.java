/*
 * Inflates or wraps the layout for the customize screen, looks up each required child view by id
 * once, and exposes the results as public final fields so callers can reach widgets without
 * repeated lookups. Both inflate overloads end in bind, which searches the root for each child in
 * a fixed order and builds the instance only when every lookup succeeds. The one-argument inflate
 * passes a null parent and no attachment; the three-argument form may add the root to a parent
 * before binding. An instance holds no mutable state: the private constructor sets every field
 * once, and getRoot returns the layout the binding was built from.
 */
package com.obvevex.hearingaid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.hearingaid.R;

/**
 * A view binding for the {@code R.layout.activity_customize_ric_ble} layout.
 *
 * <p>Usage:
 * <blockquote>
 * <pre>
 * ActivityCustomizeRicBleBinding binding = ActivityCustomizeRicBleBinding.inflate(getLayoutInflater());
 * View view = binding.getRoot();
 * setContentView(view);
 * </pre>
 * </blockquote>
 */
public final class ActivityCustomizeRicBleBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to ConstraintLayout; getRoot returns this same reference,
   * and every other field is a descendant found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to R.id.Hearing_aid_profile_layout. Like every field here, it is non-null once an
   * instance exists, because bind throws rather than construct when any lookup returns null.
   */
  @NonNull
  public final LinearLayout HearingAidProfileLayout;

  @NonNull
  public final ImageView addBleDevice;

  @NonNull
  public final ImageView addBleDevice1;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView bleBothConnect;

  @NonNull
  public final ImageView bleConnectHaL;

  @NonNull
  public final ImageView bleConnectHaR;

  @NonNull
  public final ImageView bleHaL;

  @NonNull
  public final ImageView bleHaR;

  /**
   * Typed as a TextView, not a Button, so callers can use only TextView methods (click listeners
   * still work) unless they cast.
   */
  @NonNull
  public final TextView btnShowGraph;

  /**
   * Unlike the demo fitting fields, this is an ImageButton, so it shows a drawable rather than a
   * text label.
   */
  @NonNull
  public final ImageButton btnSync;

  @NonNull
  public final TextView commonMode;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * demoFittingHigh and demoFittingLow are plain Buttons, while requestFittingButton further down
   * is an AppCompatButton.
   */
  @NonNull
  public final Button demoFittingHigh;

  @NonNull
  public final Button demoFittingLow;

  @NonNull
  public final LinearLayout headerLayoutBothConnect;

  @NonNull
  public final LinearLayout headerLayoutSingleConnect;

  /**
   * This is a RelativeLayout, although headerLayoutSingleConnect above is a LinearLayout; code
   * that casts layout params must use the matching LayoutParams type.
   */
  @NonNull
  public final RelativeLayout headerLayoutSingleConnect1;

  @NonNull
  public final ImageView lCircleCustom;

  @NonNull
  public final ConstraintLayout leftLayout;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView meetingMode;

  /**
   * An android.widget.GridLayout, not the androidx grid layout; any child layout params must use
   * this class's LayoutParams.
   */
  @NonNull
  public final GridLayout modeLayout;

  @NonNull
  public final ConstraintLayout modeMainLayout;

  @NonNull
  public final TextView modeTextview;

  @NonNull
  public final LinearLayout noiseModeLayout;

  @NonNull
  public final TextView noiseModeTextview;

  @NonNull
  public final ImageView noneNoiseImg;

  @NonNull
  public final ImageView normalNoiseImg;

  @NonNull
  public final ImageView powerfulNoiseImg;

  @NonNull
  public final ProgressBar progress;

  /**
   * Declared as a plain View, so only base View methods such as setVisibility are available
   * without a cast; view and view3 below are the same.
   */
  @NonNull
  public final View progressTempView;

  @NonNull
  public final ImageView rCircleCustom;

  /**
   * An AppCompatButton, which differs from the framework Button type used by demoFittingHigh and
   * demoFittingLow.
   */
  @NonNull
  public final AppCompatButton requestFittingButton;

  @NonNull
  public final ConstraintLayout rightLayout;

  @NonNull
  public final ImageView smallLeftCircle;

  @NonNull
  public final ConstraintLayout smallLeftLayout;

  @NonNull
  public final ConstraintLayout smallMiddleLayout;

  @NonNull
  public final TextView smallMiddleText;

  @NonNull
  public final ImageView smallRightCircle;

  @NonNull
  public final ConstraintLayout smallRightLayout;

  @NonNull
  public final View view;

  @NonNull
  public final View view3;

  @NonNull
  public final ConstraintLayout volumeMainLayout;

  @NonNull
  public final TextView volumePer;

  /**
   * The SeekBar's progress range and listener are not set here; callers configure them after
   * binding.
   */
  @NonNull
  public final SeekBar volumeSeekbar;

  @NonNull
  public final TextView volumeTextview;

  @NonNull
  public final TextView windMode;

  /**
   * Private, so bind is the only path to an instance. The parameter order must match both the
   * field assignments below and the argument list in bind; adding a view means updating the field,
   * this signature, the assignment, the lookup and that call together.
   */
  private ActivityCustomizeRicBleBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout HearingAidProfileLayout, @NonNull ImageView addBleDevice,
      @NonNull ImageView addBleDevice1, @NonNull ImageView backBtn,
      @NonNull ImageView bleBothConnect, @NonNull ImageView bleConnectHaL,
      @NonNull ImageView bleConnectHaR, @NonNull ImageView bleHaL, @NonNull ImageView bleHaR,
      @NonNull TextView btnShowGraph, @NonNull ImageButton btnSync, @NonNull TextView commonMode,
      @NonNull ConstraintLayout constraintLayout, @NonNull Button demoFittingHigh,
      @NonNull Button demoFittingLow, @NonNull LinearLayout headerLayoutBothConnect,
      @NonNull LinearLayout headerLayoutSingleConnect,
      @NonNull RelativeLayout headerLayoutSingleConnect1, @NonNull ImageView lCircleCustom,
      @NonNull ConstraintLayout leftLayout, @NonNull LinearLayout linearLayout2,
      @NonNull TextView meetingMode, @NonNull GridLayout modeLayout,
      @NonNull ConstraintLayout modeMainLayout, @NonNull TextView modeTextview,
      @NonNull LinearLayout noiseModeLayout, @NonNull TextView noiseModeTextview,
      @NonNull ImageView noneNoiseImg, @NonNull ImageView normalNoiseImg,
      @NonNull ImageView powerfulNoiseImg, @NonNull ProgressBar progress,
      @NonNull View progressTempView, @NonNull ImageView rCircleCustom,
      @NonNull AppCompatButton requestFittingButton, @NonNull ConstraintLayout rightLayout,
      @NonNull ImageView smallLeftCircle, @NonNull ConstraintLayout smallLeftLayout,
      @NonNull ConstraintLayout smallMiddleLayout, @NonNull TextView smallMiddleText,
      @NonNull ImageView smallRightCircle, @NonNull ConstraintLayout smallRightLayout,
      @NonNull View view, @NonNull View view3, @NonNull ConstraintLayout volumeMainLayout,
      @NonNull TextView volumePer, @NonNull SeekBar volumeSeekbar,
      @NonNull TextView volumeTextview, @NonNull TextView windMode) {
    // Stores references only; no view is changed or attached here, so building a binding has no
    // visible effect on the layout.
    this.rootView = rootView;
    this.HearingAidProfileLayout = HearingAidProfileLayout;
    this.addBleDevice = addBleDevice;
    this.addBleDevice1 = addBleDevice1;
    this.backBtn = backBtn;
    this.bleBothConnect = bleBothConnect;
    this.bleConnectHaL = bleConnectHaL;
    this.bleConnectHaR = bleConnectHaR;
    this.bleHaL = bleHaL;
    this.bleHaR = bleHaR;
    this.btnShowGraph = btnShowGraph;
    this.btnSync = btnSync;
    this.commonMode = commonMode;
    this.constraintLayout = constraintLayout;
    this.demoFittingHigh = demoFittingHigh;
    this.demoFittingLow = demoFittingLow;
    this.headerLayoutBothConnect = headerLayoutBothConnect;
    this.headerLayoutSingleConnect = headerLayoutSingleConnect;
    this.headerLayoutSingleConnect1 = headerLayoutSingleConnect1;
    this.lCircleCustom = lCircleCustom;
    this.leftLayout = leftLayout;
    this.linearLayout2 = linearLayout2;
    this.meetingMode = meetingMode;
    this.modeLayout = modeLayout;
    this.modeMainLayout = modeMainLayout;
    this.modeTextview = modeTextview;
    this.noiseModeLayout = noiseModeLayout;
    this.noiseModeTextview = noiseModeTextview;
    this.noneNoiseImg = noneNoiseImg;
    this.normalNoiseImg = normalNoiseImg;
    this.powerfulNoiseImg = powerfulNoiseImg;
    this.progress = progress;
    this.progressTempView = progressTempView;
    this.rCircleCustom = rCircleCustom;
    this.requestFittingButton = requestFittingButton;
    this.rightLayout = rightLayout;
    this.smallLeftCircle = smallLeftCircle;
    this.smallLeftLayout = smallLeftLayout;
    this.smallMiddleLayout = smallMiddleLayout;
    this.smallMiddleText = smallMiddleText;
    this.smallRightCircle = smallRightCircle;
    this.smallRightLayout = smallRightLayout;
    this.view = view;
    this.view3 = view3;
    this.volumeMainLayout = volumeMainLayout;
    this.volumePer = volumePer;
    this.volumeSeekbar = volumeSeekbar;
    this.volumeTextview = volumeTextview;
    this.windMode = windMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the reference passed to bind, so callers can pass it straight to setContentView or
    // compare it with a view already in a hierarchy.
    return rootView;
  }

  @NonNull
  public static ActivityCustomizeRicBleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root is returned detached; when there is no
    // parent, LayoutInflater does not build layout params for the root from its layout_*
    // attributes, so the caller's container (for example setContentView) supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomizeRicBleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachment is requested, because with true
    // the inflater returns the parent rather than the inflated root, and bind needs the root
    // itself.
    View root = inflater.inflate(R.layout.activity_customize_ric_ble, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView below throws
    // a NullPointerException.
    if (attachToParent) {
      // The root is added before bind runs, so a failing bind (missing view) leaves the root
      // already attached to the parent.
      parent.addView(root);
    }
    // Binding happens after any attachment; the lookups only search the root's own descendants, so
    // the parent's other children never match.
    return bind(root);
  }

  @NonNull
  public static ActivityCustomizeRicBleBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one ends the search.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the id that failed. The String local named missingId further down does not clash
    // with this label, because Java keeps labels and variables in separate namespaces.
    missingId: {
      // The lookup order only decides which id is reported when several views are missing; on
      // success every lookup runs once.
      id = R.id.Hearing_aid_profile_layout;
      // The lookup is generic and its type comes from this assignment, so a view with this id but
      // a different class throws ClassCastException here instead of returning null.
      LinearLayout HearingAidProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (HearingAidProfileLayout == null) {
        break missingId;
      }

      // Each step follows the same pattern: set id first, then look up, so that the break leaves
      // id naming exactly the view that was not found.
      id = R.id.add_ble_device;
      ImageView addBleDevice = ViewBindings.findChildViewById(rootView, id);
      if (addBleDevice == null) {
        break missingId;
      }

      id = R.id.add_ble_device1;
      ImageView addBleDevice1 = ViewBindings.findChildViewById(rootView, id);
      if (addBleDevice1 == null) {
        break missingId;
      }

      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.ble_both_connect;
      ImageView bleBothConnect = ViewBindings.findChildViewById(rootView, id);
      if (bleBothConnect == null) {
        break missingId;
      }

      id = R.id.ble_connect_ha_l;
      ImageView bleConnectHaL = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectHaL == null) {
        break missingId;
      }

      id = R.id.ble_connect_ha_r;
      ImageView bleConnectHaR = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectHaR == null) {
        break missingId;
      }

      id = R.id.ble_ha_l;
      ImageView bleHaL = ViewBindings.findChildViewById(rootView, id);
      if (bleHaL == null) {
        break missingId;
      }

      id = R.id.ble_ha_r;
      ImageView bleHaR = ViewBindings.findChildViewById(rootView, id);
      if (bleHaR == null) {
        break missingId;
      }

      id = R.id.btnShowGraph;
      TextView btnShowGraph = ViewBindings.findChildViewById(rootView, id);
      if (btnShowGraph == null) {
        break missingId;
      }

      // A view with this id that is not an ImageButton would fail with a cast error here, not with
      // the missing-view message.
      id = R.id.btnSync;
      ImageButton btnSync = ViewBindings.findChildViewById(rootView, id);
      if (btnSync == null) {
        break missingId;
      }

      id = R.id.common_mode;
      TextView commonMode = ViewBindings.findChildViewById(rootView, id);
      if (commonMode == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.demoFittingHigh;
      Button demoFittingHigh = ViewBindings.findChildViewById(rootView, id);
      if (demoFittingHigh == null) {
        break missingId;
      }

      id = R.id.demoFittingLow;
      Button demoFittingLow = ViewBindings.findChildViewById(rootView, id);
      if (demoFittingLow == null) {
        break missingId;
      }

      id = R.id.header_layout_both_connect;
      LinearLayout headerLayoutBothConnect = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutBothConnect == null) {
        break missingId;
      }

      id = R.id.header_layout_single_connect;
      LinearLayout headerLayoutSingleConnect = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutSingleConnect == null) {
        break missingId;
      }

      id = R.id.header_layout_single_connect1;
      RelativeLayout headerLayoutSingleConnect1 = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutSingleConnect1 == null) {
        break missingId;
      }

      id = R.id.l_circle_custom;
      ImageView lCircleCustom = ViewBindings.findChildViewById(rootView, id);
      if (lCircleCustom == null) {
        break missingId;
      }

      id = R.id.left_layout;
      ConstraintLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.meeting_mode;
      TextView meetingMode = ViewBindings.findChildViewById(rootView, id);
      if (meetingMode == null) {
        break missingId;
      }

      id = R.id.mode_layout;
      // If the layout places the androidx grid class under this id, the assignment to
      // android.widget.GridLayout fails with ClassCastException.
      GridLayout modeLayout = ViewBindings.findChildViewById(rootView, id);
      if (modeLayout == null) {
        break missingId;
      }

      id = R.id.mode_main_layout;
      ConstraintLayout modeMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (modeMainLayout == null) {
        break missingId;
      }

      id = R.id.mode_textview;
      TextView modeTextview = ViewBindings.findChildViewById(rootView, id);
      if (modeTextview == null) {
        break missingId;
      }

      id = R.id.noise_mode_layout;
      LinearLayout noiseModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (noiseModeLayout == null) {
        break missingId;
      }

      id = R.id.noise_mode_textview;
      TextView noiseModeTextview = ViewBindings.findChildViewById(rootView, id);
      if (noiseModeTextview == null) {
        break missingId;
      }

      id = R.id.none_noise_img;
      ImageView noneNoiseImg = ViewBindings.findChildViewById(rootView, id);
      if (noneNoiseImg == null) {
        break missingId;
      }

      id = R.id.normal_noise_img;
      ImageView normalNoiseImg = ViewBindings.findChildViewById(rootView, id);
      if (normalNoiseImg == null) {
        break missingId;
      }

      id = R.id.powerful_noise_img;
      ImageView powerfulNoiseImg = ViewBindings.findChildViewById(rootView, id);
      if (powerfulNoiseImg == null) {
        break missingId;
      }

      id = R.id.progress;
      // Matches the ProgressBar type only; a different progress widget under this id fails at this
      // assignment.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressTempView;
      View progressTempView = ViewBindings.findChildViewById(rootView, id);
      if (progressTempView == null) {
        break missingId;
      }

      id = R.id.r_circle_custom;
      ImageView rCircleCustom = ViewBindings.findChildViewById(rootView, id);
      if (rCircleCustom == null) {
        break missingId;
      }

      id = R.id.request_fitting_button;
      AppCompatButton requestFittingButton = ViewBindings.findChildViewById(rootView, id);
      if (requestFittingButton == null) {
        break missingId;
      }

      id = R.id.right_layout;
      ConstraintLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.small_left_circle;
      ImageView smallLeftCircle = ViewBindings.findChildViewById(rootView, id);
      if (smallLeftCircle == null) {
        break missingId;
      }

      id = R.id.small_left_layout;
      ConstraintLayout smallLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (smallLeftLayout == null) {
        break missingId;
      }

      id = R.id.small_middle_layout;
      ConstraintLayout smallMiddleLayout = ViewBindings.findChildViewById(rootView, id);
      if (smallMiddleLayout == null) {
        break missingId;
      }

      id = R.id.small_middle_text;
      TextView smallMiddleText = ViewBindings.findChildViewById(rootView, id);
      if (smallMiddleText == null) {
        break missingId;
      }

      id = R.id.small_right_circle;
      ImageView smallRightCircle = ViewBindings.findChildViewById(rootView, id);
      if (smallRightCircle == null) {
        break missingId;
      }

      id = R.id.small_right_layout;
      ConstraintLayout smallRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (smallRightLayout == null) {
        break missingId;
      }

      id = R.id.view;
      // Plain View targets accept a view of any class, so this lookup and the one for view3 can
      // fail only when the id is absent.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.volume_main_layout;
      ConstraintLayout volumeMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (volumeMainLayout == null) {
        break missingId;
      }

      id = R.id.volume_per;
      TextView volumePer = ViewBindings.findChildViewById(rootView, id);
      if (volumePer == null) {
        break missingId;
      }

      id = R.id.volume_seekbar;
      // A SeekBar is required here; a plain ProgressBar under this id would throw
      // ClassCastException.
      SeekBar volumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekbar == null) {
        break missingId;
      }

      id = R.id.volume_textview;
      TextView volumeTextview = ViewBindings.findChildViewById(rootView, id);
      if (volumeTextview == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means every local is non-null, which is
      // what allows the constructor's parameters to be marked non-null.
      id = R.id.wind_mode;
      TextView windMode = ViewBindings.findChildViewById(rootView, id);
      if (windMode == null) {
        break missingId;
      }

      // The root cast happens only after all lookups succeed, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than with the missing-view
      // message.
      return new ActivityCustomizeRicBleBinding((ConstraintLayout) rootView,
          HearingAidProfileLayout, addBleDevice, addBleDevice1, backBtn, bleBothConnect,
          bleConnectHaL, bleConnectHaR, bleHaL, bleHaR, btnShowGraph, btnSync, commonMode,
          constraintLayout, demoFittingHigh, demoFittingLow, headerLayoutBothConnect,
          headerLayoutSingleConnect, headerLayoutSingleConnect1, lCircleCustom, leftLayout,
          linearLayout2, meetingMode, modeLayout, modeMainLayout, modeTextview, noiseModeLayout,
          noiseModeTextview, noneNoiseImg, normalNoiseImg, powerfulNoiseImg, progress,
          progressTempView, rCircleCustom, requestFittingButton, rightLayout, smallLeftCircle,
          smallLeftLayout, smallMiddleLayout, smallMiddleText, smallRightCircle, smallRightLayout,
          view, view3, volumeMainLayout, volumePer, volumeSeekbar, volumeTextview, windMode);
    }
    // Reached only through a break. getResourceName turns the int id into its "package:type/entry"
    // form. For example, if only backBtn is absent, the three earlier lookups succeed, id is
    // R.id.backBtn, and the message ends in ":id/backBtn".
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so a layout mismatch fails at bind time
    // instead of later as a null field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
