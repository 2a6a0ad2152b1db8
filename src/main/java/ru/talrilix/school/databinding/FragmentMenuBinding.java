/*
 * Binds a layout whose root ConstraintLayout holds a version label, two MaterialButtons, several
 * clickable text views, images, a guideline and a title. bind resolves ten required ids in
 * sequence and throws a NullPointerException naming the first one missing. Unlike the other
 * lookups, the container field is taken from the root itself rather than found by id. The
 * constructor stores the root, that container and six interactive or informational views as public
 * final fields for the caller.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final MaterialButton btnEnterEsia;

  @NonNull
  public final MaterialButton btnEnterTeacher;

  @NonNull
  public final TextView btnPrivacyPolicy;

  @NonNull
  public final TextView btnSupportSendEmail;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView tvSupportInfo;

  /**
   * rootView and rootContainer are separate parameters, but bind passes the same object for both.
   * Through bind, the two fields always refer to the one root view.
   */
  public FragmentMenuBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appVersion,
      @NonNull MaterialButton btnEnterEsia, @NonNull MaterialButton btnEnterTeacher,
      @NonNull TextView btnPrivacyPolicy, @NonNull TextView btnSupportSendEmail,
      @NonNull ConstraintLayout rootContainer, @NonNull Guideline guideline,
      @NonNull ImageView imageView5, @NonNull ImageView ivLogo, @NonNull TextView tvSupportInfo,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.btnEnterEsia = btnEnterEsia;
    this.btnEnterTeacher = btnEnterTeacher;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnSupportSendEmail = btnSupportSendEmail;
    this.rootContainer = rootContainer;
    this.tvSupportInfo = tvSupportInfo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The order of ids below decides which missing view is reported. It runs appVersion, the two
    // buttons, the two text links, then guideline, imageView5, ivLogo, tvSupportInfo and tvTitle.
    missingId: {
      id = R.id.appVersion;
      TextView appVersion = (TextView) rootView.findViewById(id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.btnEnterEsia;
      // The cast requires this id to belong to a MaterialButton or a subclass. A plain Button
      // under the same id throws ClassCastException.
      MaterialButton btnEnterEsia = (MaterialButton) rootView.findViewById(id);
      if (btnEnterEsia == null) {
        break missingId;
      }

      id = R.id.btnEnterTeacher;
      MaterialButton btnEnterTeacher = (MaterialButton) rootView.findViewById(id);
      if (btnEnterTeacher == null) {
        break missingId;
      }

      id = R.id.btnPrivacyPolicy;
      TextView btnPrivacyPolicy = (TextView) rootView.findViewById(id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btnSupportSendEmail;
      TextView btnSupportSendEmail = (TextView) rootView.findViewById(id);
      if (btnSupportSendEmail == null) {
        break missingId;
      }

      // No lookup happens here: the root itself is cast. If the root is not a ConstraintLayout,
      // the ClassCastException is raised here, after the five text and button views were found but
      // before the guideline is checked.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.guideline;
      Guideline guideline = (Guideline) rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      // The images and the guideline are required to exist, so removing any of them from the
      // layout makes bind throw.
      id = R.id.imageView5;
      ImageView imageView5 = (ImageView) rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = (ImageView) rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvSupportInfo;
      TextView tvSupportInfo = (TextView) rootView.findViewById(id);
      if (tvSupportInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootContainer appears twice in this call: once as the root and once as the container.
      return new FragmentMenuBinding(rootContainer, appVersion, btnEnterEsia, btnEnterTeacher,
          btnPrivacyPolicy, btnSupportSendEmail, rootContainer, guideline, imageView5, ivLogo,
          tvSupportInfo, tvTitle);
    }
    // Example: with ivLogo absent, id is R.id.ivLogo here. The message ends in id/ivLogo, and
    // tvSupportInfo and tvTitle are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
