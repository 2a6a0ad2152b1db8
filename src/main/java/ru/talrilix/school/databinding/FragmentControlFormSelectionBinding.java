/*
 * Holds typed references to the views of a control form selection layout: two buttons, a list, and
 * a no-data label. bind requires six IDs under the root and throws a NullPointerException naming
 * the first one it cannot find. bgView and tvSelectControlForm must be present for bind to
 * succeed, but the constructor takes them only as arguments and keeps no field for them.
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

public final class FragmentControlFormSelectionBinding implements ViewBinding {
  public final MaterialButton btnCancel;

  public final MaterialButton btnOk;

  public final RecyclerView listView;

  public final ConstraintLayout root;

  public final TextView tvNoData;

  /**
   * Copies four views and the root into fields; bgView and tvSelectControlForm are received but
   * not kept.
   */
  public FragmentControlFormSelectionBinding(ConstraintLayout root,
      ImageView bgView, MaterialButton btnCancel, MaterialButton btnOk,
      RecyclerView listView, TextView tvNoData,
      TextView tvSelectControlForm) {
    this.root = root;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.listView = listView;
    this.tvNoData = tvNoData;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * Each lookup covers rootView and all its descendants; the first null result ends the search, so
   * later IDs are never checked.
   */
  public static FragmentControlFormSelectionBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bgView;
      ImageView bgView = rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      MaterialButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      MaterialButton btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tvSelectControlForm;
      TextView tvSelectControlForm = rootView.findViewById(id);
      if (tvSelectControlForm == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new FragmentControlFormSelectionBinding((ConstraintLayout) rootView, bgView, btnCancel,
          btnOk, listView, tvNoData, tvSelectControlForm);
    }
    // Reports only the ID held at the moment of the break, so with both btnOk and tvNoData missing
    // the message names btnOk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
