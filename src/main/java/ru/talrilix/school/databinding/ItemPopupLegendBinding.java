/*
 * Binds a popup legend row that pairs a mark text with its title text under a ConstraintLayout
 * root. bind looks up tvMark, then tvMarkTitle, and stops at the first one that is absent with a
 * NullPointerException that names it.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemPopupLegendBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvMark;

  @NonNull
  public final TextView tvMarkTitle;

  public ItemPopupLegendBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvMark,
      @NonNull TextView tvMarkTitle) {
    this.rootView = rootView;
    this.tvMark = tvMark;
    this.tvMarkTitle = tvMarkTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopupLegendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvMark;
      TextView tvMark = rootView.findViewById(id);
      if (tvMark == null) {
        break missingId;
      }

      // id is overwritten before each lookup. So when tvMark is found but tvMarkTitle is not, the
      // error names tvMarkTitle.
      id = R.id.tvMarkTitle;
      TextView tvMarkTitle = rootView.findViewById(id);
      if (tvMarkTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new ItemPopupLegendBinding((ConstraintLayout) rootView, tvMark, tvMarkTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
