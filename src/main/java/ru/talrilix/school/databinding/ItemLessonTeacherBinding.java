/*
 * Binds a lesson item variant with a subject TextView where ItemLessonBinding has a grades
 * container: a ConstraintLayout root with name, room, time, subject and lesson-type TextViews, a
 * replace indicator and a nested ItemLessonIndicatorsBinding. bind checks children in a fixed
 * order and binds the indicators subtree as soon as its container is found. Any missing view, in
 * this layout or inside the indicators block, ends bind with a NullPointerException naming that
 * view's id.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemLessonTeacherBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Shares its type with ItemLessonBinding.layoutIndicators, so code driving the indicators can
   * work with either lesson layout.
   */
  @NonNull
  public final ItemLessonIndicatorsBinding layoutIndicators;

  @NonNull
  public final TextView lessonTypeIndicator;

  @NonNull
  public final View replaceIndicator;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewRoom;

  @NonNull
  public final TextView textViewSubject;

  @NonNull
  public final TextView textViewTime;

  public ItemLessonTeacherBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ItemLessonIndicatorsBinding layoutIndicators,
      @NonNull TextView lessonTypeIndicator, @NonNull View replaceIndicator,
      @NonNull TextView textViewName, @NonNull TextView textViewRoom,
      @NonNull TextView textViewSubject, @NonNull TextView textViewTime,
      @NonNull ConstraintLayout timeIndicatorContainer) {
    this.rootView = rootView;
    this.layoutIndicators = layoutIndicators;
    this.lessonTypeIndicator = lessonTypeIndicator;
    this.replaceIndicator = replaceIndicator;
    this.textViewName = textViewName;
    this.textViewRoom = textViewRoom;
    this.textViewSubject = textViewSubject;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLessonTeacherBinding bind(@NonNull View rootView) {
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
      // The nested bind runs immediately, so a broken indicators block is reported before
      // lessonTypeIndicator, textViewSubject or any later view is checked.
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

      // textViewSubject is checked between room and time; if it and textViewTime are both missing,
      // the message names textViewSubject.
      id = R.id.textViewSubject;
      TextView textViewSubject = (TextView) rootView.findViewById(id);
      if (textViewSubject == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = (TextView) rootView.findViewById(id);
      if (textViewTime == null) {
        break missingId;
      }

      // Last lookup; a layout lacking only timeIndicatorContainer passes every earlier step and
      // breaks here.
      id = R.id.timeIndicatorContainer;
      ConstraintLayout timeIndicatorContainer = (ConstraintLayout) rootView.findViewById(id);
      if (timeIndicatorContainer == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after all children and the nested binding
      // succeeded.
      return new ItemLessonTeacherBinding((ConstraintLayout) rootView, divider,
          binding_layoutIndicators, lessonTypeIndicator, replaceIndicator, textViewName,
          textViewRoom, textViewSubject, textViewTime, timeIndicatorContainer);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
