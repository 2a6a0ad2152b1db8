/*
 * Binds a selection panel made of a list, a no-data label and cancel and OK buttons. bind looks up
 * five required views in a fixed order: background image, cancel button, OK button, list and
 * label. It hands them to the constructor, which fills the public fields callers use. The first
 * lookup that returns null aborts bind, and the exception message names that view's resource.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

public final class FragmentPeriodSelectionBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton btnCancel;

  public final MaterialButton btnOk;

  public final RecyclerView listView;

  public final TextView tvNoData;

  public FragmentPeriodSelectionBinding(ConstraintLayout rootView, ImageView bgView,
      MaterialButton btnCancel, MaterialButton btnOk, RecyclerView listView, TextView tvNoData) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.listView = listView;
    this.tvNoData = tvNoData;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentPeriodSelectionBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bgView;
      // bgView is required like the others, and because it is checked first, a layout missing both
      // bgView and tvNoData reports bgView.
      ImageView bgView = rootView.findViewById(R.id.bgView);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      MaterialButton btnCancel = rootView.findViewById(R.id.btnCancel);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      MaterialButton btnOk = rootView.findViewById(R.id.btnOk);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = rootView.findViewById(R.id.listView);
      if (listView == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      // Being the last lookup, tvNoData is reported only when every earlier view was found.
      TextView tvNoData = rootView.findViewById(R.id.tvNoData);
      if (tvNoData == null) {
        break missingId;
      }

      // By this point all five lookups have succeeded; the root must still be a ConstraintLayout
      // or the cast throws.
      return new FragmentPeriodSelectionBinding((ConstraintLayout) rootView, bgView, btnCancel,
          btnOk, listView, tvNoData);
    }
    // For example, if btnOk is absent, id equals R.id.btnOk here and the message ends in id/btnOk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
