/*
 * Checks that a ConstraintLayout-rooted layout contains a set of required views and wraps its
 * root. bind looks up eight ids in order, takes the root itself as the top controls layout, then
 * checks the divider. The first missing id aborts binding with a NullPointerException that names
 * it. The binding exposes only the root view as a field, so other views are reached through
 * getRoot.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemAddHomeworkBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ItemAddHomeworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonAttach, @NonNull MaterialButton buttonRemoveHomeWork,
      @NonNull MaterialButton buttonSaveHomeWork, @NonNull TextInputLayout commentLayout,
      @NonNull Guideline guideline, @NonNull RecyclerView recyclerView,
      @NonNull TextInputEditText textInputComment, @NonNull TextView textViewAddHomeworkTitle,
      @NonNull ConstraintLayout topControlsLayout, @NonNull View viewDividerAddHomework) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddHomeworkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonAttach;
      ImageView buttonAttach = rootView.findViewById(id);
      if (buttonAttach == null) {
        break missingId;
      }

      id = R.id.buttonRemoveHomeWork;
      MaterialButton buttonRemoveHomeWork = rootView.findViewById(id);
      if (buttonRemoveHomeWork == null) {
        break missingId;
      }

      id = R.id.buttonSaveHomeWork;
      MaterialButton buttonSaveHomeWork = rootView.findViewById(id);
      if (buttonSaveHomeWork == null) {
        break missingId;
      }

      id = R.id.commentLayout;
      TextInputLayout commentLayout = rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textInputComment;
      TextInputEditText textInputComment = rootView.findViewById(id);
      if (textInputComment == null) {
        break missingId;
      }

      id = R.id.textViewAddHomeworkTitle;
      TextView textViewAddHomeworkTitle = rootView.findViewById(id);
      if (textViewAddHomeworkTitle == null) {
        break missingId;
      }

      // No id lookup happens here: the root itself serves as this view, so there is no null check
      // and id keeps the previous lookup's value. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      ConstraintLayout topControlsLayout = (ConstraintLayout) rootView;

      // id is reassigned before this search, so a missing divider is reported as
      // viewDividerAddHomework rather than as the earlier textViewAddHomeworkTitle.
      id = R.id.viewDividerAddHomework;
      View viewDividerAddHomework = rootView.findViewById(id);
      if (viewDividerAddHomework == null) {
        break missingId;
      }

      // Eleven arguments in constructor order. The same root object is passed twice, once as
      // rootView and once as topControlsLayout, and both casts must succeed for the binding to be
      // built.
      return new ItemAddHomeworkBinding((ConstraintLayout) rootView, buttonAttach,
          buttonRemoveHomeWork, buttonSaveHomeWork, commentLayout, guideline, recyclerView,
          textInputComment, textViewAddHomeworkTitle, topControlsLayout, viewDividerAddHomework);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
