/*
 * Gives typed access to a tab-and-pager screen's views. bind searches the supplied root for four
 * required children by ID: an app bar, a tab layout, a toolbar and a view pager. Only when every
 * one is found does it build the binding, whose public fields then serve the views directly with
 * no further lookups. A missing view ends bind with an exception naming that view, so a partly
 * filled binding is never returned.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ru.talrilix.school.R;

public final class FragmentNotificationBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TabLayout tabLayout;

  public final Toolbar toolbar;

  public final ViewPager viewPager;

  public FragmentNotificationBinding(ConstraintLayout rootView, AppBarLayout appbarLayout,
      TabLayout tabLayout, Toolbar toolbar, ViewPager viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentNotificationBinding bind(View rootView) {
    int id;
    // The labeled block gives every failed lookup one shared error path. id is assigned before
    // each lookup, so after a break it holds the ID of the view that was missing.
    missingId: {
      id = R.id.appbarLayout;
      // Lookups run in a fixed order, so when several views are absent only the first one checked
      // is reported.
      AppBarLayout appbarLayout = rootView.findViewById(R.id.appbarLayout);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(R.id.viewPager);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new FragmentNotificationBinding((ConstraintLayout) rootView, appbarLayout, tabLayout,
          toolbar, viewPager);
    }
    // getResourceName turns the numeric ID into a readable name ending in id/entry, so a missing
    // tab layout yields a message ending in id/tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
