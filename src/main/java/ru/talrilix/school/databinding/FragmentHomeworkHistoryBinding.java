/*
 * Gives typed access to the views of an inflated layout. bind resolves eleven required ids one
 * after another and stops with a NullPointerException at the first one that is missing. If all are
 * found, the constructor stores the root, the background image, the nested recycler-list binding,
 * two text views and the toolbar as public final fields. The other views bind locates are only
 * required to exist, so a layout that lacks any of them cannot be bound. getRoot returns the root
 * passed to bind.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import ru.talrilix.school.R;

public final class FragmentHomeworkHistoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgView;

  @NonNull
  public final LayoutRecyclerListBinding layoutRecyclerView;

  @NonNull
  public final TextView textViewLesson;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final Toolbar toolbar;

  public FragmentHomeworkHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageView bgView,
      @NonNull Guideline guideline, @NonNull LayoutRecyclerListBinding layoutRecyclerView,
      @NonNull TextView textViewHeaderDate, @NonNull TextView textViewHeaderTask,
      @NonNull TextView textViewLesson, @NonNull TextView textViewTitle,
      @NonNull Toolbar toolbar, @NonNull View viewDividerHeader,
      @NonNull View viewDividerTitle) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.layoutRecyclerView = layoutRecyclerView;
    this.textViewLesson = textViewLesson;
    this.textViewTitle = textViewTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeworkHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The lookups run in this order. A missing id stops the search at once, so views listed later
    // are not checked and are not named in the error.
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.bgView;
      ImageView bgView = (ImageView) rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.guideline;
      // The cast requires this id to sit on a Guideline in the layout. A view of another type with
      // the same id throws ClassCastException instead of the missing-view error.
      Guideline guideline = (Guideline) rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.layoutRecyclerView;
      View layoutRecyclerView = rootView.findViewById(id);
      if (layoutRecyclerView == null) {
        break missingId;
      }
      // The nested binding is built from the included view's subtree before the header text views
      // are looked up.
      LayoutRecyclerListBinding binding_layoutRecyclerView = LayoutRecyclerListBinding.bind(layoutRecyclerView);

      id = R.id.textViewHeaderDate;
      TextView textViewHeaderDate = (TextView) rootView.findViewById(id);
      if (textViewHeaderDate == null) {
        break missingId;
      }

      id = R.id.textViewHeaderTask;
      TextView textViewHeaderTask = (TextView) rootView.findViewById(id);
      if (textViewHeaderTask == null) {
        break missingId;
      }

      id = R.id.textViewLesson;
      TextView textViewLesson = (TextView) rootView.findViewById(id);
      if (textViewLesson == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = (TextView) rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewDividerHeader;
      // This lookup does no cast, so either divider id may sit on any View subclass.
      View viewDividerHeader = rootView.findViewById(id);
      if (viewDividerHeader == null) {
        break missingId;
      }

      id = R.id.viewDividerTitle;
      View viewDividerTitle = rootView.findViewById(id);
      if (viewDividerTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all eleven lookups. A root that is not a
      // ConstraintLayout therefore fails late, with ClassCastException.
      return new FragmentHomeworkHistoryBinding((ConstraintLayout) rootView, appbarLayout, bgView,
          guideline, binding_layoutRecyclerView, textViewHeaderDate, textViewHeaderTask,
          textViewLesson, textViewTitle, toolbar, viewDividerHeader, viewDividerTitle);
    }
    // getResourceName returns the full package:type/entry name. For example, a missing guideline
    // gives a message ending in id/guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
