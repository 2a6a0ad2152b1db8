/*
 * Binds a school card with a CardView root that shows a full and a short school name. bind checks
 * four child ids in order: mainCardView, tvFullSchoolName, tvShortSchoolName and vDivider. The
 * first absent one ends the lookup with a NullPointerException carrying its resource name. The two
 * name texts and the root are exposed as fields.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemSchoolBinding implements ViewBinding {
  public final CardView rootView;

  @NonNull
  public final TextView tvFullSchoolName;

  @NonNull
  public final TextView tvShortSchoolName;

  public ItemSchoolBinding(@NonNull CardView rootView, @NonNull ConstraintLayout mainCardView,
      @NonNull TextView tvFullSchoolName, @NonNull TextView tvShortSchoolName,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.tvFullSchoolName = tvFullSchoolName;
    this.tvShortSchoolName = tvShortSchoolName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSchoolBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mainCardView;
      ConstraintLayout mainCardView = rootView.findViewById(id);
      if (mainCardView == null) {
        break missingId;
      }

      id = R.id.tvFullSchoolName;
      TextView tvFullSchoolName = rootView.findViewById(id);
      if (tvFullSchoolName == null) {
        break missingId;
      }

      id = R.id.tvShortSchoolName;
      TextView tvShortSchoolName = rootView.findViewById(id);
      if (tvShortSchoolName == null) {
        break missingId;
      }

      // vDivider is looked up as a plain View, so any view type with this id satisfies the check.
      id = R.id.vDivider;
      View vDivider = rootView.findViewById(id);
      if (vDivider == null) {
        break missingId;
      }

      return new ItemSchoolBinding((CardView) rootView, mainCardView, tvFullSchoolName,
          tvShortSchoolName, vDivider);
    }
    // For example, if tvShortSchoolName is absent, id still holds that id when the break lands
    // here. The message names it, and vDivider is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
