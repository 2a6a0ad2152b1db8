/*
 * Exposes a single embedded recycler list under a ConstraintLayout root. bind finds the included
 * container by ID, wraps it in LayoutRecyclerListBinding and returns the binding. If the container
 * is absent, bind throws a NullPointerException naming the missing ID.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentNotificationNewsBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final LayoutRecyclerListBinding layoutRecyclerView;

  public FragmentNotificationNewsBinding(ConstraintLayout rootView,
      LayoutRecyclerListBinding layoutRecyclerView) {
    this.rootView = rootView;
    this.layoutRecyclerView = layoutRecyclerView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentNotificationNewsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.layoutRecyclerView;
      View layoutRecyclerView = rootView.findViewById(R.id.layoutRecyclerView);
      if (layoutRecyclerView == null) {
        break missingId;
      }
      // The nested binding resolves the list's inner views itself, and any exception it raises
      // passes through here unchanged.
      LayoutRecyclerListBinding binding_layoutRecyclerView = LayoutRecyclerListBinding.bind(layoutRecyclerView);

      return new FragmentNotificationNewsBinding((ConstraintLayout) rootView,
          binding_layoutRecyclerView);
    }
    // With only one lookup, this path can only ever report layoutRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
