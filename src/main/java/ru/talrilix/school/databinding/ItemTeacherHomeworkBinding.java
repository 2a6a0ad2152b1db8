/*
 * Binds a homework row with six text views under a ConstraintLayout root: creation date, homework
 * date, lesson theme, review date, task text and task title. bind looks them up in that order and
 * builds the holder when all six are present. Otherwise it throws a NullPointerException that
 * names the first missing id. Every field is final, so a binding stays tied to the tree it was
 * built from.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemTeacherHomeworkBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCreateDate;

  /**
   * tvHomeworkDate shares its id name with the add-homework form's field. Lookups are scoped to
   * the tree passed to bind, so each binding gets its own view.
   */
  @NonNull
  public final TextView tvHomeworkDate;

  @NonNull
  public final TextView tvLessonTheme;

  @NonNull
  public final TextView tvReviewDate;

  @NonNull
  public final TextView tvTaskText;

  @NonNull
  public final TextView tvTaskTitle;

  public ItemTeacherHomeworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCreateDate, @NonNull TextView tvHomeworkDate,
      @NonNull TextView tvLessonTheme, @NonNull TextView tvReviewDate, @NonNull TextView tvTaskText,
      @NonNull TextView tvTaskTitle) {
    this.rootView = rootView;
    this.tvCreateDate = tvCreateDate;
    this.tvHomeworkDate = tvHomeworkDate;
    this.tvLessonTheme = tvLessonTheme;
    this.tvReviewDate = tvReviewDate;
    this.tvTaskText = tvTaskText;
    this.tvTaskTitle = tvTaskTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeacherHomeworkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvCreateDate;
      TextView tvCreateDate = rootView.findViewById(id);
      if (tvCreateDate == null) {
        break missingId;
      }

      id = R.id.tvHomeworkDate;
      TextView tvHomeworkDate = rootView.findViewById(id);
      if (tvHomeworkDate == null) {
        break missingId;
      }

      id = R.id.tvLessonTheme;
      TextView tvLessonTheme = rootView.findViewById(id);
      if (tvLessonTheme == null) {
        break missingId;
      }

      id = R.id.tvReviewDate;
      TextView tvReviewDate = rootView.findViewById(id);
      if (tvReviewDate == null) {
        break missingId;
      }

      id = R.id.tvTaskText;
      TextView tvTaskText = rootView.findViewById(id);
      if (tvTaskText == null) {
        break missingId;
      }

      id = R.id.tvTaskTitle;
      TextView tvTaskTitle = rootView.findViewById(id);
      if (tvTaskTitle == null) {
        break missingId;
      }

      // The argument order follows the constructor, which has six TextView parameters in a row.
      // Swapping two would compile and put text into the wrong view.
      return new ItemTeacherHomeworkBinding((ConstraintLayout) rootView, tvCreateDate, tvHomeworkDate,
          tvLessonTheme, tvReviewDate, tvTaskText, tvTaskTitle);
    }
    // This is reached only via break. For example, a row with no tvReviewDate stops once the first
    // three lookups pass, skips the last two, and reports tvReviewDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
