/*
 * Binds a small ConstraintLayout-rooted header made of an image and two text views, and exposes
 * all three plus the root as fields. bind looks them up in the order imageViewMessage,
 * textViewDate, textViewHomework and throws with the resource name of the first one missing.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemAeJournalNormalTableColumnHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewMessage;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewHomework;

  public ItemAeJournalNormalTableColumnHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewMessage, @NonNull TextView textViewDate,
      @NonNull TextView textViewHomework) {
    this.rootView = rootView;
    this.imageViewMessage = imageViewMessage;
    this.textViewDate = textViewDate;
    this.textViewHomework = textViewHomework;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * findViewById searches the whole subtree, so these views may sit at any depth under the root.
   * Binding stops only on an absent id, a view of the wrong class, or a root that is not a
   * ConstraintLayout.
   */
  @NonNull
  public static ItemAeJournalNormalTableColumnHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewMessage;
      ImageView imageViewMessage = rootView.findViewById(id);
      if (imageViewMessage == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = rootView.findViewById(id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewHomework;
      TextView textViewHomework = rootView.findViewById(id);
      if (textViewHomework == null) {
        break missingId;
      }

      return new ItemAeJournalNormalTableColumnHeaderBinding((ConstraintLayout) rootView,
          imageViewMessage, textViewDate, textViewHomework);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
