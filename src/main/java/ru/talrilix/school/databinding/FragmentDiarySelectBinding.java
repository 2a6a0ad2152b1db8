/*
 * Turns an inflated view tree into typed references. The static bind looks up each required child
 * by id in a fixed order and throws on the first one it cannot find. If all are found, it passes
 * them to the constructor, which keeps the root, the nested recycler-list binding and two text
 * views as public final fields. getRoot hands back the same root object that bind received.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import ru.talrilix.school.R;

public final class FragmentDiarySelectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutRecyclerListBinding layoutRecycler;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView tvExitTitle;

  public FragmentDiarySelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull LayoutRecyclerListBinding layoutRecycler,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull TextView tvExitTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layoutRecycler = layoutRecycler;
    this.toolbarTitle = toolbarTitle;
    this.tvExitTitle = tvExitTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiarySelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block and skips the return. At that point id still
    // holds the id that was just missing, so the error names the first absent view.
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      View layoutRecycler;
      id = R.id.layoutRecycler;
      layoutRecycler = rootView.findViewById(id);
      if (layoutRecycler == null) {
        break missingId;
      }
      // The included view is wrapped by LayoutRecyclerListBinding.bind before the toolbar and text
      // views are looked up.
      LayoutRecyclerListBinding binding_layoutRecycler = LayoutRecyclerListBinding.bind(layoutRecycler);

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = (TextView) rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvExitTitle;
      TextView tvExitTitle = (TextView) rootView.findViewById(id);
      if (tvExitTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even after all
      // six lookups succeed.
      return new FragmentDiarySelectBinding((ConstraintLayout) rootView, appbarLayout,
          binding_layoutRecycler, toolbar, toolbarTitle, tvExitTitle, tvTitle);
    }
    // Example: if only tvExitTitle is absent, the first four lookups pass, id equals
    // R.id.tvExitTitle, and the message ends in id/tvExitTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
