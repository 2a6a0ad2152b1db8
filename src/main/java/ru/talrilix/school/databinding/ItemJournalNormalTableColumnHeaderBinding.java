/*
 * Binds a normal journal column header: a ConstraintLayout root with a message ImageView and
 * TextViews for date, classwork and homework, all kept as public fields. bind resolves the four
 * children by id in a fixed order, stops at the first missing one and throws with its resource
 * name; otherwise it casts the root and returns the binding.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemJournalNormalTableColumnHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewMessage;

  @NonNull
  public final TextView textViewClasswork;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewHomework;

  /**
   * Assigns fields without checks; the NonNull annotations are hints only, so callers other than
   * bind must supply real views themselves.
   */
  public ItemJournalNormalTableColumnHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewMessage, @NonNull TextView textViewClasswork,
      @NonNull TextView textViewDate, @NonNull TextView textViewHomework) {
    this.rootView = rootView;
    this.imageViewMessage = imageViewMessage;
    this.textViewClasswork = textViewClasswork;
    this.textViewDate = textViewDate;
    this.textViewHomework = textViewHomework;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJournalNormalTableColumnHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      // Order matters only for the error: with imageViewMessage and textViewClasswork present but
      // textViewDate and textViewHomework missing, the break happens at textViewDate and only that
      // id is named.
      id = R.id.imageViewMessage;
      ImageView imageViewMessage = (ImageView) rootView.findViewById(id);
      if (imageViewMessage == null) {
        break missingId;
      }

      id = R.id.textViewClasswork;
      TextView textViewClasswork = (TextView) rootView.findViewById(id);
      if (textViewClasswork == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = (TextView) rootView.findViewById(id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewHomework;
      TextView textViewHomework = (TextView) rootView.findViewById(id);
      if (textViewHomework == null) {
        break missingId;
      }

      // The root cast comes after all lookups; a root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view exception.
      return new ItemJournalNormalTableColumnHeaderBinding((ConstraintLayout) rootView,
          imageViewMessage, textViewClasswork, textViewDate, textViewHomework);
    }
    // getResourceName yields a package:type/entry string, which is appended to the fixed message
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
