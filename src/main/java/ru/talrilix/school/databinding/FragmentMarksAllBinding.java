/*
 * Binds a layout with two included sub-layouts, a LayoutMelbeVoDetailsBinding and a
 * LayoutRecyclerListBinding, together with two text views and a header container. bind resolves
 * five ids in order and builds each nested binding from its found subtree. It throws a
 * NullPointerException naming the first absent id. The constructor keeps the root, both nested
 * bindings and the period text view as fields.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentMarksAllBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutMelbeVoDetailsBinding finalMarkLayout;

  @NonNull
  public final LayoutRecyclerListBinding layoutRecyclerView;

  @NonNull
  public final TextView textViewPeriod;

  public FragmentMarksAllBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutMelbeVoDetailsBinding finalMarkLayout,
      @NonNull LayoutRecyclerListBinding layoutRecyclerView, @NonNull TextView textViewPeriod,
      @NonNull TextView textViewSubject, @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.finalMarkLayout = finalMarkLayout;
    this.layoutRecyclerView = layoutRecyclerView;
    this.textViewPeriod = textViewPeriod;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarksAllBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      View finalMarkLayout;
      id = R.id.finalMarkLayout;
      finalMarkLayout = rootView.findViewById(id);
      if (finalMarkLayout == null) {
        break missingId;
      }
      // The nested binding is built right after its container is found and before any later
      // lookup. Whatever LayoutMelbeVoDetailsBinding.bind requires of that subtree is evaluated
      // first.
      LayoutMelbeVoDetailsBinding binding_finalMarkLayout = LayoutMelbeVoDetailsBinding.bind(finalMarkLayout);

      View layoutRecyclerView;
      id = R.id.layoutRecyclerView;
      layoutRecyclerView = rootView.findViewById(id);
      if (layoutRecyclerView == null) {
        break missingId;
      }
      // A second included layout goes through the same pattern. A missing container is caught by
      // the null check before its own bind is called.
      LayoutRecyclerListBinding binding_layoutRecyclerView = LayoutRecyclerListBinding.bind(layoutRecyclerView);

      id = R.id.textViewPeriod;
      TextView textViewPeriod = (TextView) rootView.findViewById(id);
      if (textViewPeriod == null) {
        break missingId;
      }

      id = R.id.textViewSubject;
      TextView textViewSubject = (TextView) rootView.findViewById(id);
      if (textViewSubject == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Here the id toolbar is cast to ConstraintLayout, not to Toolbar. The layout must keep a
      // ConstraintLayout under that id, or this line throws ClassCastException.
      ConstraintLayout toolbar = (ConstraintLayout) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentMarksAllBinding((ConstraintLayout) rootView, binding_finalMarkLayout,
          binding_layoutRecyclerView, textViewPeriod, textViewSubject, toolbar);
    }
    // Example: if textViewSubject is absent, both nested bindings have already been built when id
    // reaches R.id.textViewSubject and the error is raised.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
