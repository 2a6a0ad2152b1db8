/*
 * Wraps a period-selection row that shows a single period name. inflate builds the row from its
 * layout and bind wraps an existing tree. inflate always finishes through bind, so both paths
 * apply the same missing-view check.
 */
package ru.talrilix.school.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemPeriodSelectBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView periodNameText;

  public ItemPeriodSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView periodNameText) {
    this.rootView = rootView;
    this.periodNameText = periodNameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPeriodSelectBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater apply the parent's layout
    // parameters while leaving the view detached. The view is then added by hand only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_period_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPeriodSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.periodNameText;
      TextView periodNameText = rootView.findViewById(id);
      if (periodNameText == null) {
        break missingId;
      }

      return new ItemPeriodSelectBinding((ConstraintLayout) rootView, periodNameText);
    }
    // Only periodNameText is checked, so any failure here names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
