/*
 * Binds a layout made of an app bar, a toolbar and an included recycler list. bind checks the
 * three ids in order and throws a NullPointerException naming the first missing one. The
 * constructor stores the root, the nested LayoutRecyclerListBinding and the toolbar for callers.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import ru.talrilix.school.R;

public final class FragmentJournalClassBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutRecyclerListBinding layoutRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  public FragmentJournalClassBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull LayoutRecyclerListBinding layoutRecyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layoutRecyclerView = layoutRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJournalClassBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The app bar is required before anything else is examined. Its absence is reported even when
    // the other views are also missing.
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      View layoutRecyclerView;
      id = R.id.layoutRecyclerView;
      layoutRecyclerView = rootView.findViewById(id);
      if (layoutRecyclerView == null) {
        break missingId;
      }
      // The nested binding is created as soon as the included view is found, before the toolbar
      // lookup. The toolbar is therefore checked only after the nested bind returns.
      LayoutRecyclerListBinding binding_layoutRecyclerView = LayoutRecyclerListBinding.bind(layoutRecyclerView);

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after all three lookups have succeeded.
      return new FragmentJournalClassBinding((ConstraintLayout) rootView, appbarLayout,
          binding_layoutRecyclerView, toolbar);
    }
    // Example: with only the toolbar missing, id is R.id.toolbar here, and the message ends in
    // id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
