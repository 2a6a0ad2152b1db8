/*
 * Binds a layout whose root is a ConstraintLayout and whose only required child is a RecyclerView,
 * exposing both as final fields. bind throws a NullPointerException naming the id if the
 * RecyclerView cannot be found.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentInfoMessageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView infoMessageRecyclerView;

  public FragmentInfoMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView infoMessageRecyclerView) {
    this.rootView = rootView;
    this.infoMessageRecyclerView = infoMessageRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // findViewById searches rootView and its descendants. The view with this id must be a
      // RecyclerView or a subclass, or the cast throws.
      id = R.id.infoMessageRecyclerView;
      RecyclerView infoMessageRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (infoMessageRecyclerView == null) {
        break missingId;
      }

      // With a single lookup, reaching this line means the child was found. The root cast still
      // fails if the root is not a ConstraintLayout.
      return new FragmentInfoMessageBinding((ConstraintLayout) rootView, infoMessageRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
