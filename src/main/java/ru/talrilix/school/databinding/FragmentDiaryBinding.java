/*
 * Holds typed references to a diary screen: a toolbar, a DateTimelineView, and a nested binding
 * for an included list layout. bind first checks that appbarLayout and divider are present,
 * although neither is stored. It then finds the included layout's root view and hands it to
 * LayoutRecyclerListBinding.bind, keeping the result. It ends by finding the toolbar and the
 * timeline. If any lookup returns null, bind throws a NullPointerException naming that ID.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import ru.talrilix.school.R;
import ru.talrilix.school.view.DateTimelineView;

public final class FragmentDiaryBinding implements ViewBinding {
  /**
   * A nested binding rather than a view; bind builds it from the view whose ID is
   * layoutRecyclerView, so the included layout's children are reached through this object.
   */
  public final LayoutRecyclerListBinding layoutRecyclerView;

  public final ConstraintLayout root;

  public final Toolbar toolbar;

  public final DateTimelineView viewTimeline;

  public FragmentDiaryBinding(ConstraintLayout root, AppBarLayout appbarLayout,
      View divider, LayoutRecyclerListBinding layoutRecyclerView,
      Toolbar toolbar, DateTimelineView viewTimeline) {
    this.root = root;
    this.layoutRecyclerView = layoutRecyclerView;
    this.toolbar = toolbar;
    this.viewTimeline = viewTimeline;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * rootView must be the diary layout's root and a ConstraintLayout; the IDs are searched among
   * rootView and its descendants.
   */
  public static FragmentDiaryBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layoutRecyclerView;
      // Fetched as a plain View and null-checked here, so the nested bind below always receives a
      // non-null root.
      View layoutRecyclerView = rootView.findViewById(id);
      if (layoutRecyclerView == null) {
        break missingId;
      }
      // The nested bind runs before toolbar and viewTimeline are looked up, so any exception it
      // raises comes before those two checks.
      LayoutRecyclerListBinding binding_layoutRecyclerView = LayoutRecyclerListBinding.bind(layoutRecyclerView);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewTimeline;
      DateTimelineView viewTimeline = rootView.findViewById(id);
      if (viewTimeline == null) {
        break missingId;
      }

      return new FragmentDiaryBinding((ConstraintLayout) rootView, appbarLayout, divider,
          binding_layoutRecyclerView, toolbar, viewTimeline);
    }
    // Reached only through a break, with id naming the view that was missing in this layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
