/*
 * Holds typed references to the views of one notification-subject row, so callers need no repeated
 * findViewById lookups. The static bind method walks the row's view tree, looks up each child by
 * resource id in a fixed order, and builds the holder only when all of them are found. getRoot
 * hands back the row's top ConstraintLayout. Every field is final, so a binding always refers to
 * the one tree it was created from.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

import ru.talrilix.school.R;

public final class ItemNotificationSubjectBinding implements ViewBinding {
  /**
   * The row's outer layout. bind casts the passed view to ConstraintLayout, so the layout's top
   * element must be of that type.
   */
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox checkBoxSelectAll;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View enableIndicator;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvSubjectName;

  @NonNull
  public final TextView tvTimePeriod;

  public ItemNotificationSubjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox checkBoxSelectAll, @NonNull ConstraintLayout container,
      @NonNull View enableIndicator, @NonNull TextView tvPosition, @NonNull TextView tvSubjectName,
      @NonNull TextView tvTimePeriod) {
    this.rootView = rootView;
    this.checkBoxSelectAll = checkBoxSelectAll;
    this.container = container;
    this.enableIndicator = enableIndicator;
    this.tvPosition = tvPosition;
    this.tvSubjectName = tvSubjectName;
    this.tvTimePeriod = tvTimePeriod;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationSubjectBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so the code after the labelled block can name whichever view was
    // missing.
    int id;
    missingId: {
      id = R.id.checkBoxSelectAll;
      MaterialCheckBox checkBoxSelectAll = rootView.findViewById(id);
      if (checkBoxSelectAll == null) {
        break missingId;
      }

      // container is not looked up by id: it is the root view itself, cast again, so container and
      // rootView are the same object. This cast runs before the later lookups, so a root that is
      // not a ConstraintLayout fails with ClassCastException before enableIndicator and the texts
      // are checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.enableIndicator;
      View enableIndicator = rootView.findViewById(id);
      if (enableIndicator == null) {
        break missingId;
      }

      id = R.id.tvPosition;
      TextView tvPosition = rootView.findViewById(id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.tvSubjectName;
      TextView tvSubjectName = rootView.findViewById(id);
      if (tvSubjectName == null) {
        break missingId;
      }

      id = R.id.tvTimePeriod;
      TextView tvTimePeriod = rootView.findViewById(id);
      if (tvTimePeriod == null) {
        break missingId;
      }

      return new ItemNotificationSubjectBinding((ConstraintLayout) rootView, checkBoxSelectAll,
          container, enableIndicator, tvPosition, tvSubjectName, tvTimePeriod);
    }
    // This is reached only through a break. For example, a missing tvPosition ends the block with
    // id still holding that id, and getResourceName turns it into the full resource name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
