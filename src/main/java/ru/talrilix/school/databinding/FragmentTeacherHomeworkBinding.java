/*
 * Binds a screen that combines an included add-item row, a recycler list, an attachment image and
 * an add label under a ConstraintLayout root. bind wraps the included row in
 * ItemTeacherAddHomeworkBinding, casts the root, and then looks up the remaining three views in
 * order. It constructs the binding only when all of them are found. A missing view stops bind with
 * a NullPointerException naming its resource.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentTeacherHomeworkBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ItemTeacherAddHomeworkBinding addHomework;

  public final RecyclerView homeworkRecyclerView;

  public final ImageView imgAttach;

  public final TextView tvAddHomework;

  /**
   * rootView and rootView2 are the same object when bind is the caller, since both come from the
   * one root argument.
   */
  public FragmentTeacherHomeworkBinding(ConstraintLayout rootView,
      ItemTeacherAddHomeworkBinding addHomework, ConstraintLayout rootView2,
      RecyclerView homeworkRecyclerView, ImageView imgAttach, TextView tvAddHomework) {
    this.rootView = rootView;
    this.addHomework = addHomework;
    this.homeworkRecyclerView = homeworkRecyclerView;
    this.imgAttach = imgAttach;
    this.tvAddHomework = tvAddHomework;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentTeacherHomeworkBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.addHomework;
      View addHomework = rootView.findViewById(R.id.addHomework);
      if (addHomework == null) {
        break missingId;
      }
      // The row is an include, so it becomes a nested binding; anything thrown inside
      // ItemTeacherAddHomeworkBinding.bind propagates before the later lookups.
      ItemTeacherAddHomeworkBinding binding_addHomework = ItemTeacherAddHomeworkBinding.bind(addHomework);

      // The cast happens before the remaining lookups, so a root that is not a ConstraintLayout
      // fails with ClassCastException even if later views are also missing.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.homeworkRecyclerView;
      RecyclerView homeworkRecyclerView = rootView.findViewById(R.id.homeworkRecyclerView);
      if (homeworkRecyclerView == null) {
        break missingId;
      }

      id = R.id.imgAttach;
      ImageView imgAttach = rootView.findViewById(R.id.imgAttach);
      if (imgAttach == null) {
        break missingId;
      }

      id = R.id.tvAddHomework;
      TextView tvAddHomework = rootView.findViewById(R.id.tvAddHomework);
      if (tvAddHomework == null) {
        break missingId;
      }

      // rootView is cast a second time here, and that cast always matches rootView2 because both
      // refer to the same view.
      return new FragmentTeacherHomeworkBinding((ConstraintLayout) rootView,
          binding_addHomework, rootView2, homeworkRecyclerView, imgAttach, tvAddHomework);
    }
    // For example, a missing imgAttach leaves id equal to R.id.imgAttach, and the message ends in
    // id/imgAttach.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
