/*
 * Binds a selection screen built from an app bar, a toolbar with its own title text, an embedded
 * recycler list and two more text views. bind checks six children in order, wrapping the included
 * list container in LayoutRecyclerListBinding. All six must be found before the constructor runs
 * and fills the public fields. The first null lookup ends bind with an exception naming the
 * missing resource, so callers never receive a partly filled binding.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import ru.talrilix.school.R;

public final class FragmentRoleSelectBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final LayoutRecyclerListBinding layoutRecycler;

  public final TextView toolbarTitle;

  public final TextView tvExitTitle;

  public FragmentRoleSelectBinding(ConstraintLayout rootView, AppBarLayout appbarLayout,
      LayoutRecyclerListBinding layoutRecycler, Toolbar toolbar, TextView toolbarTitle,
      TextView tvExitTitle, TextView tvTitle) {
    this.rootView = rootView;
    this.layoutRecycler = layoutRecycler;
    this.toolbarTitle = toolbarTitle;
    this.tvExitTitle = tvExitTitle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentRoleSelectBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = rootView.findViewById(R.id.appbarLayout);
      if (appbarLayout == null) {
        break missingId;
      }

      // The list container is an include; the nested binding wraps it, and any failure inside that
      // nested bind propagates before the remaining lookups run.
      id = R.id.layoutRecycler;
      View layoutRecycler = rootView.findViewById(R.id.layoutRecycler);
      if (layoutRecycler == null) {
        break missingId;
      }
      LayoutRecyclerListBinding binding_layoutRecycler = LayoutRecyclerListBinding.bind(layoutRecycler);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // This ID uses an underscore (toolbar_title) while the field is toolbarTitle; both spellings
      // must change together.
      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvExitTitle;
      TextView tvExitTitle = rootView.findViewById(R.id.tvExitTitle);
      if (tvExitTitle == null) {
        break missingId;
      }

      // tvTitle is the last required lookup, so its absence is reported only when every earlier
      // view exists.
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments are positional, and three of them are TextViews, so swapping two of those would
      // still compile but cross-wire the fields.
      return new FragmentRoleSelectBinding((ConstraintLayout) rootView, appbarLayout,
          binding_layoutRecycler, toolbar, toolbarTitle, tvExitTitle, tvTitle);
    }
    // For example, a layout without tvExitTitle leaves id equal to R.id.tvExitTitle, and the
    // message ends in id/tvExitTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
