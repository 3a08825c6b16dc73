/*
 * Binds the twenty views of R.layout.activity_graph to public final fields, among them a
 * LineChart, several image views, constraint and linear layouts and a text view. Both inflate
 * methods inflate the layout and pass the tree to bind, and a caller can also hand an already
 * inflated tree straight to bind. bind looks up every required id in a fixed order and throws on
 * the first one it cannot find. On success the private constructor stores the found views, and
 * getRoot returns the ConstraintLayout at the top of the tree.
 */
package com.obvevex.hearingaid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.obvevex.hearingaid.R;

public final class ActivityGraphBinding implements ViewBinding {
  /**
   * Top of the tree this binding wraps: the very view passed to bind, cast to ConstraintLayout,
   * which getRoot returns as is.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like all the public view fields below, assigned once in the constructor and never null,
   * because bind throws before calling the constructor if any lookup returns null.
   */
  @NonNull
  public final ImageView backb;

  @NonNull
  public final LineChart chart1;

  @NonNull
  public final ImageView graphActivityBleConnectHaL;

  @NonNull
  public final ImageView graphActivityBleConnectHaR;

  @NonNull
  public final ImageView graphActivityBleHaL;

  @NonNull
  public final ImageView graphActivityBleHaR;

  @NonNull
  public final LinearLayout graphActivityBothConnect;

  @NonNull
  public final RelativeLayout graphActivityBothConnectLayout;

  @NonNull
  public final ImageView graphActivityLCircleCustom;

  @NonNull
  public final ImageView graphActivityRCircleCustom;

  @NonNull
  public final ConstraintLayout graphActivityRightLayout;

  @NonNull
  public final ImageView graphActivitySmallLeftCircle;

  @NonNull
  public final ConstraintLayout graphActivitySmallLeftLayout;

  @NonNull
  public final ConstraintLayout graphActivitySmallRightLayout;

  @NonNull
  public final ConstraintLayout graphaActivityLeftLayout;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout requestFittingButton;

  @NonNull
  public final ImageView smallRightCircle;

  @NonNull
  public final TextView textView3;

  /**
   * Private, so bind is the only caller and every argument has already passed its null check; it
   * only stores references and does no lookups.
   */
  private ActivityGraphBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backb,
      @NonNull LineChart chart1, @NonNull ImageView graphActivityBleConnectHaL,
      @NonNull ImageView graphActivityBleConnectHaR, @NonNull ImageView graphActivityBleHaL,
      @NonNull ImageView graphActivityBleHaR, @NonNull LinearLayout graphActivityBothConnect,
      @NonNull RelativeLayout graphActivityBothConnectLayout,
      @NonNull ImageView graphActivityLCircleCustom, @NonNull ImageView graphActivityRCircleCustom,
      @NonNull ConstraintLayout graphActivityRightLayout,
      @NonNull ImageView graphActivitySmallLeftCircle,
      @NonNull ConstraintLayout graphActivitySmallLeftLayout,
      @NonNull ConstraintLayout graphActivitySmallRightLayout,
      @NonNull ConstraintLayout graphaActivityLeftLayout, @NonNull ImageView imageView2,
      @NonNull LinearLayout linearLayout3, @NonNull LinearLayout requestFittingButton,
      @NonNull ImageView smallRightCircle, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.backb = backb;
    this.chart1 = chart1;
    this.graphActivityBleConnectHaL = graphActivityBleConnectHaL;
    this.graphActivityBleConnectHaR = graphActivityBleConnectHaR;
    this.graphActivityBleHaL = graphActivityBleHaL;
    this.graphActivityBleHaR = graphActivityBleHaR;
    this.graphActivityBothConnect = graphActivityBothConnect;
    this.graphActivityBothConnectLayout = graphActivityBothConnectLayout;
    this.graphActivityLCircleCustom = graphActivityLCircleCustom;
    this.graphActivityRCircleCustom = graphActivityRCircleCustom;
    this.graphActivityRightLayout = graphActivityRightLayout;
    this.graphActivitySmallLeftCircle = graphActivitySmallLeftCircle;
    this.graphActivitySmallLeftLayout = graphActivitySmallLeftLayout;
    this.graphActivitySmallRightLayout = graphActivitySmallRightLayout;
    this.graphaActivityLeftLayout = graphaActivityLeftLayout;
    this.imageView2 = imageView2;
    this.linearLayout3 = linearLayout3;
    this.requestFittingButton = requestFittingButton;
    this.smallRightCircle = smallRightCircle;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a tree with no parent: passes null and false, so no layout params are built for
   * the root from a container and nothing is attached.
   */
  @NonNull
  public static ActivityGraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build fitting layout params for the root;
    // attaching is always left false here and done by hand below.
    View root = inflater.inflate(R.layout.activity_graph, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws
    // NullPointerException; with false, a null parent is allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish here, so trees inflated here and trees passed in directly go
    // through the same missing-view check.
    return bind(root);
  }

  @NonNull
  public static ActivityGraphBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the error names only the first absent id: if both
      // backb and textView3 were missing, the message would name backb.
      id = R.id.backb;
      ImageView backb = ViewBindings.findChildViewById(rootView, id);
      if (backb == null) {
        break missingId;
      }

      id = R.id.chart1;
      LineChart chart1 = ViewBindings.findChildViewById(rootView, id);
      if (chart1 == null) {
        break missingId;
      }

      id = R.id.graph_activity_ble_connect_ha_l;
      ImageView graphActivityBleConnectHaL = ViewBindings.findChildViewById(rootView, id);
      if (graphActivityBleConnectHaL == null) {
        break missingId;
      }

      id = R.id.graph_activity_ble_connect_ha_r;
      ImageView graphActivityBleConnectHaR = ViewBindings.findChildViewById(rootView, id);
      if (graphActivityBleConnectHaR == null) {
        break missingId;
      }

      id = R.id.graph_activity_ble_ha_l;
      ImageView graphActivityBleHaL = ViewBindings.findChildViewById(rootView, id);
      if (graphActivityBleHaL == null) {
        break missingId;
      }

      id = R.id.graph_activity_ble_ha_r;
      ImageView graphActivityBleHaR = ViewBindings.findChildViewById(rootView, id);
      if (graphActivityBleHaR == null) {
        break missingId;
      }

      id = R.id.graph_activity_both_connect;
      LinearLayout graphActivityBothConnect = ViewBindings.findChildViewById(rootView, id);
      if (graphActivityBothConnect == null) {
        break missingId;
      }

      id = R.id.graph_activity_both_connect_layout;
      RelativeLayout graphActivityBothConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (graphActivityBothConnectLayout == null) {
        break missingId;
      }

      id = R.id.graph_activity_l_circle_custom;
      ImageView graphActivityLCircleCustom = ViewBindings.findChildViewById(rootView, id);
      if (graphActivityLCircleCustom == null) {
        break missingId;
      }

      id = R.id.graph_activity_r_circle_custom;
      ImageView graphActivityRCircleCustom = ViewBindings.findChildViewById(rootView, id);
      if (graphActivityRCircleCustom == null) {
        break missingId;
      }

      id = R.id.graph_activity_right_layout;
      ConstraintLayout graphActivityRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (graphActivityRightLayout == null) {
        break missingId;
      }

      id = R.id.graph_activity_small_left_circle;
      ImageView graphActivitySmallLeftCircle = ViewBindings.findChildViewById(rootView, id);
      if (graphActivitySmallLeftCircle == null) {
        break missingId;
      }

      id = R.id.graph_activity_small_left_layout;
      ConstraintLayout graphActivitySmallLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (graphActivitySmallLeftLayout == null) {
        break missingId;
      }

      id = R.id.graph_activity_small_right_layout;
      ConstraintLayout graphActivitySmallRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (graphActivitySmallRightLayout == null) {
        break missingId;
      }

      id = R.id.grapha_activity_left_layout;
      ConstraintLayout graphaActivityLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (graphaActivityLeftLayout == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.request_fitting_button;
      LinearLayout requestFittingButton = ViewBindings.findChildViewById(rootView, id);
      if (requestFittingButton == null) {
        break missingId;
      }

      id = R.id.small_right_circle;
      ImageView smallRightCircle = ViewBindings.findChildViewById(rootView, id);
      if (smallRightCircle == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Several arguments share a type, such as ImageView or ConstraintLayout, so swapping two
      // would still compile; their order has to match the constructor's parameter list exactly.
      // The cast throws ClassCastException unless rootView is a ConstraintLayout.
      return new ActivityGraphBinding((ConstraintLayout) rootView, backb, chart1,
          graphActivityBleConnectHaL, graphActivityBleConnectHaR, graphActivityBleHaL,
          graphActivityBleHaR, graphActivityBothConnect, graphActivityBothConnectLayout,
          graphActivityLCircleCustom, graphActivityRCircleCustom, graphActivityRightLayout,
          graphActivitySmallLeftCircle, graphActivitySmallLeftLayout, graphActivitySmallRightLayout,
          graphaActivityLeftLayout, imageView2, linearLayout3, requestFittingButton,
          smallRightCircle, textView3);
    }
    // Reached only through a break, when id still holds the id that was just looked up and not
    // found; getResourceName turns it into the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means the layout and this binding do not match, not that an
    // argument was null; the text carries the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
