/*
 * Binds a mark comment row: a ConstraintLayout root with three TextViews, of which the mark and
 * comment views are kept as fields. bind resolves tvDivider, tvMark and tvMarkComment in that
 * order and throws naming the first one missing.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemMarkCommentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvMark;

  @NonNull
  public final TextView tvMarkComment;

  public ItemMarkCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDivider, @NonNull TextView tvMark, @NonNull TextView tvMarkComment) {
    this.rootView = rootView;
    this.tvMark = tvMark;
    this.tvMarkComment = tvMarkComment;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarkCommentBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      // tvDivider is still required: if it is missing, bind fails even when both other views
      // exist, and the message names tvDivider.
      id = R.id.tvDivider;
      TextView tvDivider = (TextView) rootView.findViewById(id);
      if (tvDivider == null) {
        break missingId;
      }

      id = R.id.tvMark;
      TextView tvMark = (TextView) rootView.findViewById(id);
      if (tvMark == null) {
        break missingId;
      }

      id = R.id.tvMarkComment;
      TextView tvMarkComment = (TextView) rootView.findViewById(id);
      if (tvMarkComment == null) {
        break missingId;
      }

      // The root cast comes after all three lookups; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new ItemMarkCommentBinding((ConstraintLayout) rootView, tvDivider, tvMark,
          tvMarkComment);
    }
    // id holds whichever of the three ids was being searched when the break happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
