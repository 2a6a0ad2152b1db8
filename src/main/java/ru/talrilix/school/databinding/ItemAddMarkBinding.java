/*
 * Binds a ConstraintLayout-rooted form layout with date, mark and comment inputs, a mark-type
 * dropdown field and a switch. The editable views and their TextInputLayout wrappers are exposed
 * as fields. bind looks up thirteen ids in a fixed order. It either throws a NullPointerException
 * naming the first absent one or passes all of them, with the root, to the constructor.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemAddMarkBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout dateLayout;

  @NonNull
  public final TextInputEditText etComment;

  @NonNull
  public final TextInputEditText etMark;

  @NonNull
  public final TextInputLayout markLayout;

  @NonNull
  public final TextInputLayout markTypeLayout;

  /**
   * Declared as AutoCompleteTextView rather than a Spinner class, so it offers the
   * text-and-adapter API of that widget, not Spinner selection methods.
   */
  @NonNull
  public final AutoCompleteTextView spinnerMarkType;

  @NonNull
  public final SwitchMaterial switchPlaceDot;

  /**
   * Despite the tv prefix this is a TextInputEditText, and bind assigns the lookup straight to
   * that type. The view under R.id.tvDate must therefore be a TextInputEditText or a subclass, or
   * a ClassCastException is thrown.
   */
  @NonNull
  public final TextInputEditText tvDate;

  @NonNull
  public final TextView tvMarkHint;

  public ItemAddMarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout commentLayout, @NonNull TextInputLayout dateLayout,
      @NonNull TextInputEditText etComment, @NonNull TextInputEditText etMark,
      @NonNull TextInputLayout markLayout, @NonNull TextInputLayout markTypeLayout,
      @NonNull AutoCompleteTextView spinnerMarkType, @NonNull SwitchMaterial switchPlaceDot,
      @NonNull TextInputEditText tvDate, @NonNull TextView tvMarkForTitle,
      @NonNull TextView tvMarkHint, @NonNull TextView tvMarkTitle,
      @NonNull TextView tvPlaceDotTitle) {
    this.rootView = rootView;
    this.dateLayout = dateLayout;
    this.etComment = etComment;
    this.etMark = etMark;
    this.markLayout = markLayout;
    this.markTypeLayout = markTypeLayout;
    this.spinnerMarkType = spinnerMarkType;
    this.switchPlaceDot = switchPlaceDot;
    this.tvDate = tvDate;
    this.tvMarkHint = tvMarkHint;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddMarkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups start with commentLayout, and id is set before each search. For example, an absent
      // etMark leaves id equal to R.id.etMark, the later lookups are skipped, and the message
      // names etMark.
      id = R.id.commentLayout;
      TextInputLayout commentLayout = rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.dateLayout;
      TextInputLayout dateLayout = rootView.findViewById(id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.etComment;
      TextInputEditText etComment = rootView.findViewById(id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.etMark;
      TextInputEditText etMark = rootView.findViewById(id);
      if (etMark == null) {
        break missingId;
      }

      id = R.id.markLayout;
      TextInputLayout markLayout = rootView.findViewById(id);
      if (markLayout == null) {
        break missingId;
      }

      id = R.id.markTypeLayout;
      TextInputLayout markTypeLayout = rootView.findViewById(id);
      if (markTypeLayout == null) {
        break missingId;
      }

      id = R.id.spinnerMarkType;
      AutoCompleteTextView spinnerMarkType = rootView.findViewById(id);
      if (spinnerMarkType == null) {
        break missingId;
      }

      id = R.id.switchPlaceDot;
      SwitchMaterial switchPlaceDot = rootView.findViewById(id);
      if (switchPlaceDot == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextInputEditText tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvMarkForTitle;
      TextView tvMarkForTitle = rootView.findViewById(id);
      if (tvMarkForTitle == null) {
        break missingId;
      }

      id = R.id.tvMarkHint;
      TextView tvMarkHint = rootView.findViewById(id);
      if (tvMarkHint == null) {
        break missingId;
      }

      id = R.id.tvMarkTitle;
      TextView tvMarkTitle = rootView.findViewById(id);
      if (tvMarkTitle == null) {
        break missingId;
      }

      id = R.id.tvPlaceDotTitle;
      TextView tvPlaceDotTitle = rootView.findViewById(id);
      if (tvPlaceDotTitle == null) {
        break missingId;
      }

      // Arguments are positional and several share a type, including four TextViews in a row at
      // the end. A reordering would compile yet wire the wrong views, so the order must match the
      // constructor's parameters.
      return new ItemAddMarkBinding((ConstraintLayout) rootView, commentLayout, dateLayout,
          etComment, etMark, markLayout, markTypeLayout, spinnerMarkType, switchPlaceDot, tvDate,
          tvMarkForTitle, tvMarkHint, tvMarkTitle, tvPlaceDotTitle);
    }
    // Converts the int id into its resource name so that the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
