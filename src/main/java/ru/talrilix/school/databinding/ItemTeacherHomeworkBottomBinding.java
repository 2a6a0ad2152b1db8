/*
 * Binds a homework section with edit and remove buttons, a comment text, and title texts for
 * comment, mark and necessity, under a ConstraintLayout root. bind requires seven children,
 * including a ConstraintLayout Guideline, in a fixed order. It throws a NullPointerException
 * naming the first absent one. The two buttons, the four texts and the root are exposed as fields.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

public final class ItemTeacherHomeworkBottomBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonEditHomeWork;

  @NonNull
  public final MaterialButton buttonRemoveHomeWork;

  /**
   * tvComment here belongs to this section's tree. Though the add-homework form uses the same id
   * name, each bind resolves it only within the view it receives.
   */
  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCommentTitle;

  @NonNull
  public final TextView tvMarkTitle;

  @NonNull
  public final TextView tvNecessarilyTitle;

  public ItemTeacherHomeworkBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonEditHomeWork, @NonNull MaterialButton buttonRemoveHomeWork,
      @NonNull Guideline guideline, @NonNull TextView tvComment, @NonNull TextView tvCommentTitle,
      @NonNull TextView tvMarkTitle, @NonNull TextView tvNecessarilyTitle) {
    this.rootView = rootView;
    this.buttonEditHomeWork = buttonEditHomeWork;
    this.buttonRemoveHomeWork = buttonRemoveHomeWork;
    this.tvComment = tvComment;
    this.tvCommentTitle = tvCommentTitle;
    this.tvMarkTitle = tvMarkTitle;
    this.tvNecessarilyTitle = tvNecessarilyTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeacherHomeworkBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonEditHomeWork;
      MaterialButton buttonEditHomeWork = rootView.findViewById(id);
      if (buttonEditHomeWork == null) {
        break missingId;
      }

      id = R.id.buttonRemoveHomeWork;
      MaterialButton buttonRemoveHomeWork = rootView.findViewById(id);
      if (buttonRemoveHomeWork == null) {
        break missingId;
      }

      // The Guideline is a positioning helper with no content, yet bind insists on it. Removing it
      // from the layout makes every bind call on that layout throw.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = rootView.findViewById(id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvCommentTitle;
      TextView tvCommentTitle = rootView.findViewById(id);
      if (tvCommentTitle == null) {
        break missingId;
      }

      id = R.id.tvMarkTitle;
      TextView tvMarkTitle = rootView.findViewById(id);
      if (tvMarkTitle == null) {
        break missingId;
      }

      id = R.id.tvNecessarilyTitle;
      TextView tvNecessarilyTitle = rootView.findViewById(id);
      if (tvNecessarilyTitle == null) {
        break missingId;
      }

      // The arguments must stay in constructor order. Two MaterialButtons and then four TextViews
      // sit side by side, so a swap would still compile.
      return new ItemTeacherHomeworkBottomBinding((ConstraintLayout) rootView, buttonEditHomeWork,
          buttonRemoveHomeWork, guideline, tvComment, tvCommentTitle, tvMarkTitle, tvNecessarilyTitle);
    }
    // For example, if tvCommentTitle is missing, the lookup stops there without searching
    // tvMarkTitle or tvNecessarilyTitle, and the message carries tvCommentTitle's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
