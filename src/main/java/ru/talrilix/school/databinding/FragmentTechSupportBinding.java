/*
 * Gives typed access to a scrolling form with name, email, description and captcha inputs, role
 * and type pickers, their title labels, a captcha image and an ImageView named btnRepeat. bind
 * performs 21 required lookups in a fixed order and also casts the ScrollView root partway
 * through. It passes every result to one long positional constructor, which copies a subset into
 * public fields. The first lookup that returns null aborts bind with a NullPointerException naming
 * that resource. A root of the wrong type aborts it with ClassCastException.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.talrilix.school.R;

public final class FragmentTechSupportBinding implements ViewBinding {
  public final ScrollView rootView;

  /**
   * btnRepeat is typed as an ImageView, not a Button, so only View-level APIs such as click
   * listeners are available on it.
   */
  public final ImageView btnRepeat;

  public final TextInputLayout captchaLayout;

  public final TextInputLayout descriptionLayout;

  public final TextInputLayout emailLayout;

  public final TextInputEditText etCaptcha;

  public final TextInputEditText etDescription;

  public final TextInputEditText etEmail;

  public final TextInputEditText etName;

  public final ImageView ivCaptcha;

  public final TextInputLayout nameLayout;

  public final TextInputLayout roleLayout;

  /**
   * spinnerRole and spinnerType are AutoCompleteTextView instances despite their names, so they
   * are driven through that widget's adapter and text APIs rather than Spinner's.
   */
  public final AutoCompleteTextView spinnerRole;

  public final AutoCompleteTextView spinnerType;

  public final TextView tvCaptchaTitle;

  public final TextView tvRoleTitle;

  public final TextView tvTypeTitle;

  public final TextInputLayout typeLayout;

  /**
   * Parameters are positional, and several share a type: seven TextViews, six TextInputLayouts and
   * four TextInputEditTexts. Swapping two of the same type would compile and silently cross-wire
   * the fields. bind passes the same ScrollView object as both rootView2 and layoutContent.
   */
  public FragmentTechSupportBinding(ScrollView rootView2, ImageView btnRepeat,
      TextInputLayout captchaLayout, ScrollView layoutContent, TextInputLayout descriptionLayout,
      TextInputLayout emailLayout, TextInputEditText etCaptcha, TextInputEditText etDescription,
      TextInputEditText etEmail, TextInputEditText etName, ImageView ivCaptcha,
      TextInputLayout nameLayout, TextInputLayout roleLayout, AutoCompleteTextView spinnerRole,
      AutoCompleteTextView spinnerType, TextView tvCaptchaTitle, TextView tvDescriptionTitle,
      TextView tvEmailTitle, TextView tvNameTitle, TextView tvRoleTitle, TextView tvTechSupportTitle,
      TextView tvTypeTitle, TextInputLayout typeLayout) {
    // The field is filled from the parameter rootView2, so getRoot returns the ScrollView handed
    // in first.
    this.rootView = rootView2;
    this.btnRepeat = btnRepeat;
    this.captchaLayout = captchaLayout;
    this.descriptionLayout = descriptionLayout;
    this.emailLayout = emailLayout;
    this.etCaptcha = etCaptcha;
    this.etDescription = etDescription;
    this.etEmail = etEmail;
    this.etName = etName;
    this.ivCaptcha = ivCaptcha;
    this.nameLayout = nameLayout;
    this.roleLayout = roleLayout;
    this.spinnerRole = spinnerRole;
    this.spinnerType = spinnerType;
    this.tvCaptchaTitle = tvCaptchaTitle;
    this.tvRoleTitle = tvRoleTitle;
    this.tvTypeTitle = tvTypeTitle;
    this.typeLayout = typeLayout;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Lookups follow the constructor's parameter order, so when several views are missing, the
   * earliest in that order is the one reported.
   */
  public static FragmentTechSupportBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnRepeat;
      ImageView btnRepeat = rootView.findViewById(R.id.btnRepeat);
      if (btnRepeat == null) {
        break missingId;
      }

      id = R.id.captchaLayout;
      TextInputLayout captchaLayout = rootView.findViewById(R.id.captchaLayout);
      if (captchaLayout == null) {
        break missingId;
      }

      // The cast runs after only two lookups, so a root that is not a ScrollView throws
      // ClassCastException before any later missing view can be reported.
      ScrollView layoutContent = (ScrollView) rootView;

      id = R.id.descriptionLayout;
      TextInputLayout descriptionLayout = rootView.findViewById(R.id.descriptionLayout);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = rootView.findViewById(R.id.emailLayout);
      if (emailLayout == null) {
        break missingId;
      }

      // The four TextInputEditText lookups must each succeed, and they are found by ID anywhere
      // under the root regardless of nesting.
      id = R.id.etCaptcha;
      TextInputEditText etCaptcha = rootView.findViewById(R.id.etCaptcha);
      if (etCaptcha == null) {
        break missingId;
      }

      id = R.id.etDescription;
      TextInputEditText etDescription = rootView.findViewById(R.id.etDescription);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = rootView.findViewById(R.id.etEmail);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etName;
      TextInputEditText etName = rootView.findViewById(R.id.etName);
      if (etName == null) {
        break missingId;
      }

      id = R.id.ivCaptcha;
      ImageView ivCaptcha = rootView.findViewById(R.id.ivCaptcha);
      if (ivCaptcha == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      TextInputLayout nameLayout = rootView.findViewById(R.id.nameLayout);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.roleLayout;
      TextInputLayout roleLayout = rootView.findViewById(R.id.roleLayout);
      if (roleLayout == null) {
        break missingId;
      }

      // Both pickers are required; if spinnerRole is absent, bind fails here before spinnerType is
      // ever checked.
      id = R.id.spinnerRole;
      AutoCompleteTextView spinnerRole = rootView.findViewById(R.id.spinnerRole);
      if (spinnerRole == null) {
        break missingId;
      }

      id = R.id.spinnerType;
      AutoCompleteTextView spinnerType = rootView.findViewById(R.id.spinnerType);
      if (spinnerType == null) {
        break missingId;
      }

      id = R.id.tvCaptchaTitle;
      TextView tvCaptchaTitle = rootView.findViewById(R.id.tvCaptchaTitle);
      if (tvCaptchaTitle == null) {
        break missingId;
      }

      // tvDescriptionTitle, tvEmailTitle, tvNameTitle and tvTechSupportTitle are all required for
      // bind to succeed, just like the title labels kept in fields.
      id = R.id.tvDescriptionTitle;
      TextView tvDescriptionTitle = rootView.findViewById(R.id.tvDescriptionTitle);
      if (tvDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.tvEmailTitle;
      TextView tvEmailTitle = rootView.findViewById(R.id.tvEmailTitle);
      if (tvEmailTitle == null) {
        break missingId;
      }

      id = R.id.tvNameTitle;
      TextView tvNameTitle = rootView.findViewById(R.id.tvNameTitle);
      if (tvNameTitle == null) {
        break missingId;
      }

      id = R.id.tvRoleTitle;
      TextView tvRoleTitle = rootView.findViewById(R.id.tvRoleTitle);
      if (tvRoleTitle == null) {
        break missingId;
      }

      id = R.id.tvTechSupportTitle;
      TextView tvTechSupportTitle = rootView.findViewById(R.id.tvTechSupportTitle);
      if (tvTechSupportTitle == null) {
        break missingId;
      }

      id = R.id.tvTypeTitle;
      TextView tvTypeTitle = rootView.findViewById(R.id.tvTypeTitle);
      if (tvTypeTitle == null) {
        break missingId;
      }

      // typeLayout is the final lookup, so reaching the constructor call means all 21 views were
      // found.
      id = R.id.typeLayout;
      TextInputLayout typeLayout = rootView.findViewById(R.id.typeLayout);
      if (typeLayout == null) {
        break missingId;
      }

      // The root is cast again to ScrollView for the first parameter; this always agrees with
      // layoutContent because both come from the same view.
      return new FragmentTechSupportBinding((ScrollView) rootView, btnRepeat, captchaLayout,
          layoutContent, descriptionLayout, emailLayout, etCaptcha, etDescription, etEmail, etName,
          ivCaptcha, nameLayout, roleLayout, spinnerRole, spinnerType, tvCaptchaTitle,
          tvDescriptionTitle, tvEmailTitle, tvNameTitle, tvRoleTitle, tvTechSupportTitle,
          tvTypeTitle, typeLayout);
    }
    // Example: with etEmail absent, the break leaves id at R.id.etEmail, and the message ends in
    // id/etEmail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
