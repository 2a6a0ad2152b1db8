/*
 * Binds a subject-mark row: the subject name, a chip group for individual grades, and texts for
 * the term and attestation-period marks. bind looks up eight children by id in a fixed order,
 * stops at the first absent one, and otherwise passes them with the root to the constructor. The
 * fields expose the root, the chip group and four of the text views.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;

import ru.talrilix.school.R;

public final class ItemSubjectMarkBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * A ChipGroup is a ViewGroup, so its chips are child views that callers can add or remove at
   * runtime, unlike the single-value text fields.
   */
  @NonNull
  public final ChipGroup layoutGrades;

  @NonNull
  public final TextView textViewAttestationPeriodMark;

  @NonNull
  public final TextView textViewSubjectName;

  @NonNull
  public final TextView textViewTerm;

  @NonNull
  public final TextView textViewTermMark;

  public ItemSubjectMarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ConstraintLayout layout,
      @NonNull ChipGroup layoutGrades, @NonNull TextView textViewAttestationPeriod,
      @NonNull TextView textViewAttestationPeriodMark, @NonNull TextView textViewSubjectName,
      @NonNull TextView textViewTerm, @NonNull TextView textViewTermMark, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.layoutGrades = layoutGrades;
    this.textViewAttestationPeriodMark = textViewAttestationPeriodMark;
    this.textViewSubjectName = textViewSubjectName;
    this.textViewTerm = textViewTerm;
    this.textViewTermMark = textViewTermMark;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubjectMarkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A ConstraintLayout Barrier is a layout helper that carries no content, yet it must still
      // exist under this id or bind throws.
      id = R.id.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      // layout is not searched by id: it is the root itself cast to ConstraintLayout, so it is the
      // same object as rootView. The cast fails early with ClassCastException if the root has
      // another type.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.layoutGrades;
      ChipGroup layoutGrades = rootView.findViewById(id);
      if (layoutGrades == null) {
        break missingId;
      }

      id = R.id.textViewAttestationPeriod;
      TextView textViewAttestationPeriod = rootView.findViewById(id);
      if (textViewAttestationPeriod == null) {
        break missingId;
      }

      id = R.id.textViewAttestationPeriodMark;
      TextView textViewAttestationPeriodMark = rootView.findViewById(id);
      if (textViewAttestationPeriodMark == null) {
        break missingId;
      }

      id = R.id.textViewSubjectName;
      TextView textViewSubjectName = rootView.findViewById(id);
      if (textViewSubjectName == null) {
        break missingId;
      }

      id = R.id.textViewTerm;
      TextView textViewTerm = rootView.findViewById(id);
      if (textViewTerm == null) {
        break missingId;
      }

      id = R.id.textViewTermMark;
      TextView textViewTermMark = rootView.findViewById(id);
      if (textViewTermMark == null) {
        break missingId;
      }

      // viewDivider is looked up as a plain View, so whatever view type carries this id passes the
      // check.
      id = R.id.viewDivider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ItemSubjectMarkBinding((ConstraintLayout) rootView, barrier, layout, layoutGrades,
          textViewAttestationPeriod, textViewAttestationPeriodMark, textViewSubjectName, textViewTerm,
          textViewTermMark, viewDivider);
    }
    // This is reached only through a break, with id holding the first id that was not found. For
    // example, if textViewTerm is missing, textViewTermMark and viewDivider are not searched and
    // the message names textViewTerm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
