/*
 * Binds a table column header laid out as a ConstraintLayout with three TextViews, keeping the
 * root and the period-name view as fields. bind looks the three views up by id in a fixed order
 * and either builds the binding or throws, naming the first id it could not find.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemJournalMelbeVoTableColumnHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewPeriodName;

  public ItemJournalMelbeVoTableColumnHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewAverageMark, @NonNull TextView textViewFinalMark,
      @NonNull TextView textViewPeriodName) {
    this.rootView = rootView;
    this.textViewPeriodName = textViewPeriodName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJournalMelbeVoTableColumnHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      // Lookups run average, final, then period name; if both textViewAverageMark and
      // textViewFinalMark are missing, the first null check breaks out, so the message names
      // textViewAverageMark only.
      id = R.id.textViewAverageMark;
      TextView textViewAverageMark = (TextView) rootView.findViewById(id);
      if (textViewAverageMark == null) {
        break missingId;
      }

      id = R.id.textViewFinalMark;
      TextView textViewFinalMark = (TextView) rootView.findViewById(id);
      if (textViewFinalMark == null) {
        break missingId;
      }

      id = R.id.textViewPeriodName;
      TextView textViewPeriodName = (TextView) rootView.findViewById(id);
      if (textViewPeriodName == null) {
        break missingId;
      }

      // The root cast comes after all three lookups, so a root that is not a ConstraintLayout
      // fails with ClassCastException instead of the missing-view exception.
      return new ItemJournalMelbeVoTableColumnHeaderBinding((ConstraintLayout) rootView,
          textViewAverageMark, textViewFinalMark, textViewPeriodName);
    }
    // id still holds the id whose lookup failed, because each step assigns it just before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
