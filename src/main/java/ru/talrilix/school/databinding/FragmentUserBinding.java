/*
 * Holds direct references to the views of a layout whose root is a ConstraintLayout, so callers
 * can read fields instead of searching by id. The static bind method is the entry point. It looks
 * up every required id under the given root in a fixed order and stops at the first one that is
 * absent. It then either throws with that id's resource name or passes every found view to the
 * constructor. getRoot afterwards returns the same root object that bind received.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

/**
 * Every field is final and set once in the constructor, so a binding stays tied to the single view
 * tree it was built from.
 */
public final class FragmentUserBinding implements ViewBinding {
  /**
   * The layout's top view. bind casts the incoming root to ConstraintLayout, so a root of another
   * class makes binding fail with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView btnPrivacyPolicy;

  @NonNull
  public final TextView btnSupportSendEmail;

  @NonNull
  public final Button codeWordButton;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout llChangeDiaryContainer;

  @NonNull
  public final LinearLayout llChangeProfileContainer;

  @NonNull
  public final RadioButton rbGradeFive;

  @NonNull
  public final RadioButton rbGradeHundred;

  @NonNull
  public final RadioButton rbGradeOriginal;

  @NonNull
  public final RadioGroup toggleGradeType;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvChangeDiaryTitle;

  @NonNull
  public final TextView tvDiaryClassName;

  @NonNull
  public final TextView tvDiaryName;

  @NonNull
  public final TextView tvDiarySchoolName;

  @NonNull
  public final TextView tvDiaryTitle;

  @NonNull
  public final TextView tvExitTitle;

  @NonNull
  public final TextView tvProfileName;

  @NonNull
  public final TextView tvSupportInfo;

  /**
   * The five fields below are typed only as View, so a view of any class under these ids satisfies
   * bind; code that needs a specific subclass must cast the field itself.
   */
  @NonNull
  public final View viewBlue;

  @NonNull
  public final View viewGray;

  @NonNull
  public final View viewGreen;

  @NonNull
  public final View viewPurple;

  @NonNull
  public final View viewRed;

  @NonNull
  public final ImageView voiceAssistantLogo;

  public FragmentUserBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appVersion,
      @NonNull AppBarLayout appbarLayout, @NonNull TextView btnPrivacyPolicy,
      @NonNull TextView btnSupportSendEmail, @NonNull Button codeWordButton,
      @NonNull ConstraintLayout designData, @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull ImageView ivUserAvatar, @NonNull ImageView ivUserAvatarProfile,
      @NonNull LinearLayout llChangeDiaryContainer, @NonNull LinearLayout llChangeProfileContainer,
      @NonNull ConstraintLayout profileData, @NonNull RadioButton rbGradeFive,
      @NonNull RadioButton rbGradeHundred, @NonNull RadioButton rbGradeOriginal,
      @NonNull RadioGroup toggleGradeType, @NonNull Toolbar toolbar,
      @NonNull TextView tvChangeDiaryTitle, @NonNull TextView tvChangeProfileTitle,
      @NonNull TextView tvDesignTitle, @NonNull TextView tvDiaryClassName,
      @NonNull TextView tvDiaryName, @NonNull TextView tvDiarySchoolName,
      @NonNull TextView tvDiaryTitle, @NonNull TextView tvExitTitle, @NonNull TextView tvGradeTitle,
      @NonNull TextView tvProfileName, @NonNull TextView tvSupportInfo, @NonNull View viewBlue,
      @NonNull View viewGray, @NonNull View viewGreen, @NonNull View viewPurple,
      @NonNull View viewRed, @NonNull ConstraintLayout voiceAssistantContainer,
      @NonNull ImageView voiceAssistantLogo) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnSupportSendEmail = btnSupportSendEmail;
    this.codeWordButton = codeWordButton;
    this.horizontalScrollView = horizontalScrollView;
    this.ivUserAvatar = ivUserAvatar;
    this.llChangeDiaryContainer = llChangeDiaryContainer;
    this.llChangeProfileContainer = llChangeProfileContainer;
    this.rbGradeFive = rbGradeFive;
    this.rbGradeHundred = rbGradeHundred;
    this.rbGradeOriginal = rbGradeOriginal;
    this.toggleGradeType = toggleGradeType;
    this.toolbar = toolbar;
    this.tvChangeDiaryTitle = tvChangeDiaryTitle;
    this.tvDiaryClassName = tvDiaryClassName;
    this.tvDiaryName = tvDiaryName;
    this.tvDiarySchoolName = tvDiarySchoolName;
    this.tvDiaryTitle = tvDiaryTitle;
    this.tvExitTitle = tvExitTitle;
    this.tvProfileName = tvProfileName;
    this.tvSupportInfo = tvSupportInfo;
    this.viewBlue = viewBlue;
    this.viewGray = viewGray;
    this.viewGreen = viewGreen;
    this.viewPurple = viewPurple;
    this.viewRed = viewRed;
    this.voiceAssistantLogo = voiceAssistantLogo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is the inflated root of this layout, a ConstraintLayout with every
   * listed id somewhere in its subtree, and findViewById also matches the root itself. Lookups run
   * from appVersion to voice_assistant_logo, so when several views are missing only the first in
   * that order is reported. Nothing is cached, and each call repeats every search.
   */
  @NonNull
  public static FragmentUserBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, when a break leaves the block, it still holds the id
    // that failed. The error message after the block depends on this assignment coming first.
    int id;
    // Labeled block used as a forward jump: any break skips the return and lands on the error path
    // below. Example: if tvDiaryName is absent, id holds R.id.tvDiaryName, the block exits at that
    // check, and the remaining lookups never run.
    missingId: {
      id = R.id.appVersion;
      // findViewById is generic here, so its result is assigned straight to TextView. If the view
      // under this id is of an unrelated class, the implicit cast throws ClassCastException
      // instead of taking the missing-id path.
      TextView appVersion = rootView.findViewById(id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.btnPrivacyPolicy;
      TextView btnPrivacyPolicy = rootView.findViewById(id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btnSupportSendEmail;
      TextView btnSupportSendEmail = rootView.findViewById(id);
      if (btnSupportSendEmail == null) {
        break missingId;
      }

      id = R.id.codeWordButton;
      Button codeWordButton = rootView.findViewById(id);
      if (codeWordButton == null) {
        break missingId;
      }

      id = R.id.designData;
      ConstraintLayout designData = rootView.findViewById(id);
      if (designData == null) {
        break missingId;
      }

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = rootView.findViewById(id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = rootView.findViewById(id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.ivUserAvatarProfile;
      ImageView ivUserAvatarProfile = rootView.findViewById(id);
      if (ivUserAvatarProfile == null) {
        break missingId;
      }

      id = R.id.llChangeDiaryContainer;
      LinearLayout llChangeDiaryContainer = rootView.findViewById(id);
      if (llChangeDiaryContainer == null) {
        break missingId;
      }

      id = R.id.llChangeProfileContainer;
      LinearLayout llChangeProfileContainer = rootView.findViewById(id);
      if (llChangeProfileContainer == null) {
        break missingId;
      }

      id = R.id.profileData;
      ConstraintLayout profileData = rootView.findViewById(id);
      if (profileData == null) {
        break missingId;
      }

      id = R.id.rbGradeFive;
      RadioButton rbGradeFive = rootView.findViewById(id);
      if (rbGradeFive == null) {
        break missingId;
      }

      id = R.id.rbGradeHundred;
      RadioButton rbGradeHundred = rootView.findViewById(id);
      if (rbGradeHundred == null) {
        break missingId;
      }

      id = R.id.rbGradeOriginal;
      RadioButton rbGradeOriginal = rootView.findViewById(id);
      if (rbGradeOriginal == null) {
        break missingId;
      }

      id = R.id.toggleGradeType;
      RadioGroup toggleGradeType = rootView.findViewById(id);
      if (toggleGradeType == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvChangeDiaryTitle;
      TextView tvChangeDiaryTitle = rootView.findViewById(id);
      if (tvChangeDiaryTitle == null) {
        break missingId;
      }

      id = R.id.tvChangeProfileTitle;
      TextView tvChangeProfileTitle = rootView.findViewById(id);
      if (tvChangeProfileTitle == null) {
        break missingId;
      }

      id = R.id.tvDesignTitle;
      TextView tvDesignTitle = rootView.findViewById(id);
      if (tvDesignTitle == null) {
        break missingId;
      }

      id = R.id.tvDiaryClassName;
      TextView tvDiaryClassName = rootView.findViewById(id);
      if (tvDiaryClassName == null) {
        break missingId;
      }

      id = R.id.tvDiaryName;
      TextView tvDiaryName = rootView.findViewById(id);
      if (tvDiaryName == null) {
        break missingId;
      }

      id = R.id.tvDiarySchoolName;
      TextView tvDiarySchoolName = rootView.findViewById(id);
      if (tvDiarySchoolName == null) {
        break missingId;
      }

      id = R.id.tvDiaryTitle;
      TextView tvDiaryTitle = rootView.findViewById(id);
      if (tvDiaryTitle == null) {
        break missingId;
      }

      id = R.id.tvExitTitle;
      TextView tvExitTitle = rootView.findViewById(id);
      if (tvExitTitle == null) {
        break missingId;
      }

      id = R.id.tvGradeTitle;
      TextView tvGradeTitle = rootView.findViewById(id);
      if (tvGradeTitle == null) {
        break missingId;
      }

      id = R.id.tvProfileName;
      TextView tvProfileName = rootView.findViewById(id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tvSupportInfo;
      TextView tvSupportInfo = rootView.findViewById(id);
      if (tvSupportInfo == null) {
        break missingId;
      }

      id = R.id.viewBlue;
      View viewBlue = rootView.findViewById(id);
      if (viewBlue == null) {
        break missingId;
      }

      id = R.id.viewGray;
      View viewGray = rootView.findViewById(id);
      if (viewGray == null) {
        break missingId;
      }

      id = R.id.viewGreen;
      View viewGreen = rootView.findViewById(id);
      if (viewGreen == null) {
        break missingId;
      }

      id = R.id.viewPurple;
      View viewPurple = rootView.findViewById(id);
      if (viewPurple == null) {
        break missingId;
      }

      id = R.id.viewRed;
      View viewRed = rootView.findViewById(id);
      if (viewRed == null) {
        break missingId;
      }

      // These two resource ids use snake_case while the local names stay camelCase, so
      // voice_assistant_logo feeds the field voiceAssistantLogo. A rename must follow the resource
      // id, not the field name.
      id = R.id.voice_assistant_container;
      ConstraintLayout voiceAssistantContainer = rootView.findViewById(id);
      if (voiceAssistantContainer == null) {
        break missingId;
      }

      id = R.id.voice_assistant_logo;
      ImageView voiceAssistantLogo = rootView.findViewById(id);
      if (voiceAssistantLogo == null) {
        break missingId;
      }

      // Reached only after all thirty-five lookups succeed. Arguments are positional and many
      // share the TextView type, so swapping two of them would still compile but wire the wrong
      // views; the order must match the constructor's parameter list exactly.
      return new FragmentUserBinding((ConstraintLayout) rootView, appVersion, appbarLayout,
          btnPrivacyPolicy, btnSupportSendEmail, codeWordButton, designData, horizontalScrollView,
          ivUserAvatar, ivUserAvatarProfile, llChangeDiaryContainer, llChangeProfileContainer,
          profileData, rbGradeFive, rbGradeHundred, rbGradeOriginal, toggleGradeType, toolbar,
          tvChangeDiaryTitle, tvChangeProfileTitle, tvDesignTitle, tvDiaryClassName, tvDiaryName,
          tvDiarySchoolName, tvDiaryTitle, tvExitTitle, tvGradeTitle, tvProfileName, tvSupportInfo,
          viewBlue, viewGray, viewGreen, viewPurple, viewRed, voiceAssistantContainer,
          voiceAssistantLogo);
    }
    // Turns the numeric id into its full resource name for the message. For example, a missing
    // toolbar gives a name ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a caller never receives a binding with absent
    // views. This statement and the return inside the block are the method's only exits.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
