/*
 * Inflates or wraps the activity_profile layout and exposes its root ScrollView and thirty-three
 * child views as typed final fields. Both inflate overloads end in bind, and bind is the only
 * caller of the private constructor. It looks up every view by ID in a fixed order, then either
 * passes all of them to the constructor or throws at the first one it cannot find. So a binding
 * never exists with a null field, and callers read views straight from the fields instead of
 * calling findViewById repeatedly. Instances hold no state beyond these references and are not
 * changed after construction.
 */
package com.obvevex.hearingaid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvevex.hearingaid.R;

/**
 * Immutable holder of view references: every field is final and set once in the constructor, so a
 * binding stays tied to the view tree it was built from. A re-inflated layout needs a new binding.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a ScrollView. bind
   * guarantees that type by casting the view it was given.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below matches one lookup in bind and is non-null once the object exists, so
   * callers need no null checks. If two children share an ID, the field holds whichever one the
   * lookup reached first.
   */
  @NonNull
  public final LinearLayout ageLayout;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final ConstraintLayout cnsPersonalDetails;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final LinearLayout hearingDetailsLayout;

  @NonNull
  public final LinearLayout noiseModeLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Declared as a plain View, so the lookup accepts a view of any class under that ID. The other
   * fields require their declared subtype.
   */
  @NonNull
  public final View tempView;

  @NonNull
  public final ImageView titleImageView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddressLabel;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvAgeLabel;

  @NonNull
  public final TextView tvContactNum;

  @NonNull
  public final TextView tvContactNumLabel;

  @NonNull
  public final TextView tvDOB;

  @NonNull
  public final TextView tvDOBLabel;

  @NonNull
  public final TextView tvDeviceType;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvEmailLabel;

  @NonNull
  public final TextView tvFullName;

  @NonNull
  public final TextView tvFullNameLabel;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvGenderLabel;

  @NonNull
  public final TextView tvHearingDetails;

  @NonNull
  public final TextView tvLossLevel;

  @NonNull
  public final TextView tvLossLevelLabel;

  @NonNull
  public final TextView tvLossType;

  @NonNull
  public final TextView tvLossTypeLabel;

  @NonNull
  public final TextView tvPersonalDetails;

  @NonNull
  public final TextView tvScanAgain;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWrongInfo;

  /**
   * Stores the references without checking them; the non-null guarantee comes from bind, which
   * calls this only after all thirty-three lookups succeed. Parameter order must match the
   * argument list in bind exactly, because many parameters share the TextView type and a swap
   * would still compile.
   */
  private ActivityProfileBinding(@NonNull ScrollView rootView, @NonNull LinearLayout ageLayout,
      @NonNull AppCompatButton btnContinue, @NonNull ConstraintLayout cnsPersonalDetails,
      @NonNull LinearLayout emailLayout, @NonNull LinearLayout hearingDetailsLayout,
      @NonNull LinearLayout noiseModeLayout, @NonNull ProgressBar progressBar,
      @NonNull View tempView, @NonNull ImageView titleImageView, @NonNull TextView tvAddress,
      @NonNull TextView tvAddressLabel, @NonNull TextView tvAge, @NonNull TextView tvAgeLabel,
      @NonNull TextView tvContactNum, @NonNull TextView tvContactNumLabel, @NonNull TextView tvDOB,
      @NonNull TextView tvDOBLabel, @NonNull TextView tvDeviceType, @NonNull TextView tvEmail,
      @NonNull TextView tvEmailLabel, @NonNull TextView tvFullName,
      @NonNull TextView tvFullNameLabel, @NonNull TextView tvGender,
      @NonNull TextView tvGenderLabel, @NonNull TextView tvHearingDetails,
      @NonNull TextView tvLossLevel, @NonNull TextView tvLossLevelLabel,
      @NonNull TextView tvLossType, @NonNull TextView tvLossTypeLabel,
      @NonNull TextView tvPersonalDetails, @NonNull TextView tvScanAgain,
      @NonNull TextView tvTitle, @NonNull TextView tvWrongInfo) {
    this.rootView = rootView;
    this.ageLayout = ageLayout;
    this.btnContinue = btnContinue;
    this.cnsPersonalDetails = cnsPersonalDetails;
    this.emailLayout = emailLayout;
    this.hearingDetailsLayout = hearingDetailsLayout;
    this.noiseModeLayout = noiseModeLayout;
    this.progressBar = progressBar;
    this.tempView = tempView;
    this.titleImageView = titleImageView;
    this.tvAddress = tvAddress;
    this.tvAddressLabel = tvAddressLabel;
    this.tvAge = tvAge;
    this.tvAgeLabel = tvAgeLabel;
    this.tvContactNum = tvContactNum;
    this.tvContactNumLabel = tvContactNumLabel;
    this.tvDOB = tvDOB;
    this.tvDOBLabel = tvDOBLabel;
    this.tvDeviceType = tvDeviceType;
    this.tvEmail = tvEmail;
    this.tvEmailLabel = tvEmailLabel;
    this.tvFullName = tvFullName;
    this.tvFullNameLabel = tvFullNameLabel;
    this.tvGender = tvGender;
    this.tvGenderLabel = tvGenderLabel;
    this.tvHearingDetails = tvHearingDetails;
    this.tvLossLevel = tvLossLevel;
    this.tvLossLevelLabel = tvLossLevelLabel;
    this.tvLossType = tvLossType;
    this.tvLossTypeLabel = tvLossTypeLabel;
    this.tvPersonalDetails = tvPersonalDetails;
    this.tvScanAgain = tvScanAgain;
    this.tvTitle = tvTitle;
    this.tvWrongInfo = tvWrongInfo;
  }

  /**
   * Returns the root passed to bind, typed as ScrollView, for use as an activity's content view or
   * a parent's child.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for inflating with no parent: it passes null and false, so the root gets
   * no layout params from a container and is left detached.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_profile, optionally adds it to parent, then binds it. Any exception from
   * bind propagates, so a layout missing a required view fails here rather than later at a field
   * access.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true. That way inflate
    // returns the layout's own root rather than parent, which is what bind must receive, while
    // parent can still supply layout params.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly; the null case is only valid with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of rootView and builds the binding, or throws a
   * NullPointerException naming the first missing ID. rootView must be the activity_profile root
   * or an equivalent ScrollView-rooted tree.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, after a break, it still names the view that
      // failed. findChildViewById searches the descendants of rootView but not rootView itself,
      // and returns null when rootView is not a ViewGroup; in that case the first lookup already
      // fails.
      id = R.id.age_layout;
      LinearLayout ageLayout = ViewBindings.findChildViewById(rootView, id);
      if (ageLayout == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      AppCompatButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // Worked case: if age_layout and btnContinue are found but this lookup returns null, id
      // still holds R.id.cnsPersonalDetails when the block exits. The message names that ID, and
      // none of the thirty later views are looked up, even if some of them are also missing.
      id = R.id.cnsPersonalDetails;
      ConstraintLayout cnsPersonalDetails = ViewBindings.findChildViewById(rootView, id);
      if (cnsPersonalDetails == null) {
        break missingId;
      }

      id = R.id.email_layout;
      LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.hearingDetailsLayout;
      LinearLayout hearingDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (hearingDetailsLayout == null) {
        break missingId;
      }

      id = R.id.noise_mode_layout;
      LinearLayout noiseModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (noiseModeLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tempView;
      View tempView = ViewBindings.findChildViewById(rootView, id);
      if (tempView == null) {
        break missingId;
      }

      id = R.id.titleImageView;
      ImageView titleImageView = ViewBindings.findChildViewById(rootView, id);
      if (titleImageView == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvAddressLabel;
      TextView tvAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressLabel == null) {
        break missingId;
      }

      id = R.id.tvAge;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tvAgeLabel;
      TextView tvAgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAgeLabel == null) {
        break missingId;
      }

      id = R.id.tvContactNum;
      TextView tvContactNum = ViewBindings.findChildViewById(rootView, id);
      if (tvContactNum == null) {
        break missingId;
      }

      id = R.id.tvContactNumLabel;
      TextView tvContactNumLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvContactNumLabel == null) {
        break missingId;
      }

      id = R.id.tvDOB;
      TextView tvDOB = ViewBindings.findChildViewById(rootView, id);
      if (tvDOB == null) {
        break missingId;
      }

      id = R.id.tvDOBLabel;
      TextView tvDOBLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDOBLabel == null) {
        break missingId;
      }

      id = R.id.tvDeviceType;
      TextView tvDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceType == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvEmailLabel;
      TextView tvEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailLabel == null) {
        break missingId;
      }

      id = R.id.tvFullName;
      TextView tvFullName = ViewBindings.findChildViewById(rootView, id);
      if (tvFullName == null) {
        break missingId;
      }

      id = R.id.tvFullNameLabel;
      TextView tvFullNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFullNameLabel == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvGenderLabel;
      TextView tvGenderLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderLabel == null) {
        break missingId;
      }

      id = R.id.tvHearingDetails;
      TextView tvHearingDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvHearingDetails == null) {
        break missingId;
      }

      id = R.id.tvLossLevel;
      TextView tvLossLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLossLevel == null) {
        break missingId;
      }

      id = R.id.tvLossLevelLabel;
      TextView tvLossLevelLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLossLevelLabel == null) {
        break missingId;
      }

      id = R.id.tvLossType;
      TextView tvLossType = ViewBindings.findChildViewById(rootView, id);
      if (tvLossType == null) {
        break missingId;
      }

      id = R.id.tvLossTypeLabel;
      TextView tvLossTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLossTypeLabel == null) {
        break missingId;
      }

      id = R.id.tvPersonalDetails;
      TextView tvPersonalDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalDetails == null) {
        break missingId;
      }

      id = R.id.tvScanAgain;
      TextView tvScanAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvScanAgain == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Last lookup; getting past this check means all thirty-three views exist. Adding a view to
      // the layout binding means adding a lookup, a field and a constructor parameter in matching
      // positions.
      id = R.id.tvWrongInfo;
      TextView tvWrongInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWrongInfo == null) {
        break missingId;
      }

      // Casting rootView to ScrollView throws ClassCastException if the tree passed in has a
      // different root type. This failure comes only after every child lookup has succeeded.
      return new ActivityProfileBinding((ScrollView) rootView, ageLayout, btnContinue,
          cnsPersonalDetails, emailLayout, hearingDetailsLayout, noiseModeLayout, progressBar,
          tempView, titleImageView, tvAddress, tvAddressLabel, tvAge, tvAgeLabel, tvContactNum,
          tvContactNumLabel, tvDOB, tvDOBLabel, tvDeviceType, tvEmail, tvEmailLabel, tvFullName,
          tvFullNameLabel, tvGender, tvGenderLabel, tvHearingDetails, tvLossLevel, tvLossLevelLabel,
          tvLossType, tvLossTypeLabel, tvPersonalDetails, tvScanAgain, tvTitle, tvWrongInfo);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for a readable message; it throws Resources.NotFoundException if the
    // id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than returning null, consistent
    // with bind being declared NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
