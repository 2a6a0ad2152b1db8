/*
 * Binds a lesson list item: a ConstraintLayout root with TextViews for name, room, time and lesson
 * type, a replace indicator, a LinearLayout of grades, and a nested indicators block bound through
 * ItemLessonIndicatorsBinding. bind resolves the children in a fixed order and hands the
 * indicators subtree to the nested bind as soon as its container is found, so that subtree is
 * checked before the later siblings. Any missing view ends the process with a NullPointerException
 * naming it; on success getRoot returns the item root.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemLessonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Wraps the subtree found under R.id.layoutIndicators, not the item root; the indicator views
   * are reached through its own fields.
   */
  @NonNull
  public final ItemLessonIndicatorsBinding layoutIndicators;

  @NonNull
  public final TextView lessonTypeIndicator;

  @NonNull
  public final View replaceIndicator;

  /**
   * Typed as LinearLayout; the lookup casts to that type, so the layout must declare a
   * LinearLayout under this id or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout textViewGrades;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewRoom;

  @NonNull
  public final TextView textViewTime;

  public ItemLessonBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ItemLessonIndicatorsBinding layoutIndicators,
      @NonNull TextView lessonTypeIndicator, @NonNull View replaceIndicator,
      @NonNull LinearLayout textViewGrades, @NonNull TextView textViewName,
      @NonNull TextView textViewRoom, @NonNull TextView textViewTime,
      @NonNull ConstraintLayout timeIndicatorContainer) {
    this.rootView = rootView;
    this.layoutIndicators = layoutIndicators;
    this.lessonTypeIndicator = lessonTypeIndicator;
    this.replaceIndicator = replaceIndicator;
    this.textViewGrades = textViewGrades;
    this.textViewName = textViewName;
    this.textViewRoom = textViewRoom;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLessonBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layoutIndicators;
      View layoutIndicators = rootView.findViewById(id);
      if (layoutIndicators == null) {
        break missingId;
      }
      // The nested bind casts layoutIndicators to LinearLayout and runs its own checks; a missing
      // child inside it throws from there with that child's id, before lessonTypeIndicator or
      // anything later is looked up.
      ItemLessonIndicatorsBinding binding_layoutIndicators = ItemLessonIndicatorsBinding.bind(layoutIndicators);

      id = R.id.lessonTypeIndicator;
      TextView lessonTypeIndicator = (TextView) rootView.findViewById(id);
      if (lessonTypeIndicator == null) {
        break missingId;
      }

      id = R.id.replaceIndicator;
      View replaceIndicator = rootView.findViewById(id);
      if (replaceIndicator == null) {
        break missingId;
      }

      id = R.id.textViewGrades;
      LinearLayout textViewGrades = (LinearLayout) rootView.findViewById(id);
      if (textViewGrades == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = (TextView) rootView.findViewById(id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewRoom;
      TextView textViewRoom = (TextView) rootView.findViewById(id);
      if (textViewRoom == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = (TextView) rootView.findViewById(id);
      if (textViewTime == null) {
        break missingId;
      }

      // Last lookup; e.g. a layout lacking only timeIndicatorContainer passes every earlier check
      // and breaks here, so the message names timeIndicatorContainer.
      id = R.id.timeIndicatorContainer;
      ConstraintLayout timeIndicatorContainer = (ConstraintLayout) rootView.findViewById(id);
      if (timeIndicatorContainer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child and the nested binding
      // have succeeded.
      return new ItemLessonBinding((ConstraintLayout) rootView, divider, binding_layoutIndicators,
          lessonTypeIndicator, replaceIndicator, textViewGrades, textViewName, textViewRoom,
          textViewTime, timeIndicatorContainer);
    }
    // Only missing views found by this method reach here; failures inside the nested indicators
    // bind throw from that method instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
