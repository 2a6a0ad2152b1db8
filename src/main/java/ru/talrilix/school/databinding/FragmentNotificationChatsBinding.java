/*
 * Binds a layout that has an embedded recycler list and a button for starting a chat. bind finds
 * the included list container and wraps it in its own LayoutRecyclerListBinding, then finds the
 * button. It passes both, together with the root, to the constructor. The first missing view stops
 * bind with a NullPointerException that carries the view's resource name.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentNotificationChatsBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final LayoutRecyclerListBinding layoutRecyclerView;

  public final Button newChatButton;

  public FragmentNotificationChatsBinding(ConstraintLayout rootView,
      LayoutRecyclerListBinding layoutRecyclerView, Button newChatButton) {
    this.rootView = rootView;
    this.layoutRecyclerView = layoutRecyclerView;
    this.newChatButton = newChatButton;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentNotificationChatsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.layoutRecyclerView;
      View layoutRecyclerView = rootView.findViewById(R.id.layoutRecyclerView);
      if (layoutRecyclerView == null) {
        break missingId;
      }
      // The container is an included layout, so it is exposed as a nested binding rather than a
      // raw view. Anything thrown inside LayoutRecyclerListBinding.bind propagates from here
      // before newChatButton is even looked up.
      LayoutRecyclerListBinding binding_layoutRecyclerView = LayoutRecyclerListBinding.bind(layoutRecyclerView);

      id = R.id.newChatButton;
      Button newChatButton = rootView.findViewById(R.id.newChatButton);
      if (newChatButton == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, or ClassCastException is thrown.
      return new FragmentNotificationChatsBinding((ConstraintLayout) rootView,
          binding_layoutRecyclerView, newChatButton);
    }
    // Reached only through a break, with id still holding the ID of the view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
