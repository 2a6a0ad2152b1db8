/*
 * Binds one cell of the journal table: a ConstraintLayout root holding a click-handler view, a
 * selection ImageView, a LinearLayout of marks and a view named vFutureBg. bind resolves each
 * child by id, reuses the root itself as containerCell, and throws naming the first id it cannot
 * find. A binding returned by bind therefore has every field set to a real view.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemJournalNormalTableCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View clickHandlerView;

  /**
   * When built by bind this is the same object as rootView, since bind passes the cast root for
   * both arguments.
   */
  @NonNull
  public final ConstraintLayout containerCell;

  @NonNull
  public final ImageView imageViewSelection;

  @NonNull
  public final LinearLayout layoutMarks;

  @NonNull
  public final View vFutureBg;

  public ItemJournalNormalTableCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull View clickHandlerView, @NonNull ConstraintLayout containerCell,
      @NonNull ImageView imageViewSelection, @NonNull LinearLayout layoutMarks,
      @NonNull View vFutureBg) {
    this.rootView = rootView;
    this.clickHandlerView = clickHandlerView;
    this.containerCell = containerCell;
    this.imageViewSelection = imageViewSelection;
    this.layoutMarks = layoutMarks;
    this.vFutureBg = vFutureBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJournalNormalTableCellBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      id = R.id.clickHandlerView;
      View clickHandlerView = rootView.findViewById(id);
      if (clickHandlerView == null) {
        break missingId;
      }

      // The root serves as the cell container; this cast runs after clickHandlerView is found, so
      // a missing click handler is reported before a root of the wrong type.
      ConstraintLayout containerCell = (ConstraintLayout) rootView;

      // Remaining lookups go selection image, marks layout, then vFutureBg; e.g. with only
      // layoutMarks absent, id holds R.id.layoutMarks at the break and the message names it.
      id = R.id.imageViewSelection;
      ImageView imageViewSelection = (ImageView) rootView.findViewById(id);
      if (imageViewSelection == null) {
        break missingId;
      }

      id = R.id.layoutMarks;
      LinearLayout layoutMarks = (LinearLayout) rootView.findViewById(id);
      if (layoutMarks == null) {
        break missingId;
      }

      id = R.id.vFutureBg;
      View vFutureBg = rootView.findViewById(id);
      if (vFutureBg == null) {
        break missingId;
      }

      // containerCell is passed twice, once as the root and once as the container field.
      return new ItemJournalNormalTableCellBinding(containerCell, clickHandlerView,
          containerCell, imageViewSelection, layoutMarks, vFutureBg);
    }
    // Converts the failing id to its resource name so the exception identifies the view in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
