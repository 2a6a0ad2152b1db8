/*
 * Binds an attachment row with a remove image and two file-name texts under a ConstraintLayout
 * root. bind checks btnRemove, tvFileName and tvNoFileName in that order. It builds the holder
 * when all three exist, and otherwise throws a NullPointerException naming the first one absent.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemTeacherAttachmentBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * btnRemove is an ImageView, not a Button, so it responds to taps only once a click listener is
   * set on it.
   */
  @NonNull
  public final ImageView btnRemove;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvNoFileName;

  public ItemTeacherAttachmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnRemove, @NonNull TextView tvFileName, @NonNull TextView tvNoFileName) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.tvFileName = tvFileName;
    this.tvNoFileName = tvNoFileName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeacherAttachmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRemove;
      ImageView btnRemove = rootView.findViewById(id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = rootView.findViewById(id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvNoFileName;
      TextView tvNoFileName = rootView.findViewById(id);
      if (tvNoFileName == null) {
        break missingId;
      }

      // Casting the root requires the row's top element to be a ConstraintLayout. Otherwise a
      // ClassCastException is thrown after all three lookups pass.
      return new ItemTeacherAttachmentBinding((ConstraintLayout) rootView, btnRemove, tvFileName,
          tvNoFileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
