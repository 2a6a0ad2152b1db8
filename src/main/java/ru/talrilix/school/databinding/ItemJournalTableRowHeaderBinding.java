/*
 * Binds a journal table row header: a ConstraintLayout root with a number TextView and a
 * student-name TextView. bind finds both by id, number first, and builds the binding, or throws
 * naming the first missing id.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemJournalTableRowHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewNumber;

  @NonNull
  public final TextView textViewStudentName;

  public ItemJournalTableRowHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewNumber, @NonNull TextView textViewStudentName) {
    this.rootView = rootView;
    this.textViewNumber = textViewNumber;
    this.textViewStudentName = textViewStudentName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJournalTableRowHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      // If both views are missing, only textViewNumber is reported, because its null check breaks
      // out before the second lookup runs.
      id = R.id.textViewNumber;
      TextView textViewNumber = (TextView) rootView.findViewById(id);
      if (textViewNumber == null) {
        break missingId;
      }

      id = R.id.textViewStudentName;
      TextView textViewStudentName = (TextView) rootView.findViewById(id);
      if (textViewStudentName == null) {
        break missingId;
      }

      // Cast last, after both children are found; a differently typed root fails here with
      // ClassCastException.
      return new ItemJournalTableRowHeaderBinding((ConstraintLayout) rootView, textViewNumber,
          textViewStudentName);
    }
    // id still holds the id whose lookup returned null; getResourceName turns it into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
