/*
 * Binds a lesson row whose ConstraintLayout root holds a MaterialButton, exposing both as fields;
 * bind finds the button by id and either returns a binding or throws naming the missing id.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemJournalLessonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSubjectName;

  public ItemJournalLessonBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSubjectName, @NonNull ConstraintLayout containerLesson) {
    this.rootView = rootView;
    this.btnSubjectName = btnSubjectName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJournalLessonBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      id = R.id.btnSubjectName;
      MaterialButton btnSubjectName = (MaterialButton) rootView.findViewById(id);
      if (btnSubjectName == null) {
        break missingId;
      }

      // The passed view doubles as the lesson container, so it must itself be a ConstraintLayout;
      // this cast runs only after the button is found, so a missing button is reported before a
      // wrong root type.
      ConstraintLayout containerLesson = (ConstraintLayout) rootView;

      return new ItemJournalLessonBinding(containerLesson, btnSubjectName, containerLesson);
    }
    // Reached only when the button lookup returned null; getResourceName turns the id into a
    // package:type/entry name such as package:id/btnSubjectName for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
