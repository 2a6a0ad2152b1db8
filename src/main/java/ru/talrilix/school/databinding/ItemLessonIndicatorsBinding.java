/*
 * Binds the lesson indicators block: a LinearLayout root containing class-work and home-work
 * FrameLayouts, several ImageViews and a class-work TextView. bind uses the root itself as
 * containerIndicators, then resolves each child by id in a fixed order and throws with the first
 * missing id's name. ItemLessonBinding and ItemLessonTeacherBinding call this bind on the view
 * they find under their layoutIndicators id.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemLessonIndicatorsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * When built by bind this is the same view as rootView.
   */
  @NonNull
  public final LinearLayout containerIndicators;

  @NonNull
  public final FrameLayout containerClassWork;

  @NonNull
  public final FrameLayout containerHomeWork;

  @NonNull
  public final ImageView imageViewLessonType;

  @NonNull
  public final TextView textViewClassWork;

  public ItemLessonIndicatorsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerIndicators, @NonNull FrameLayout containerClassWork,
      @NonNull FrameLayout containerHomeWork, @NonNull ImageView imageViewClassWork,
      @NonNull ImageView imageViewHomeWork, @NonNull ImageView imageViewHomeWorkLabel,
      @NonNull ImageView imageViewLessonType, @NonNull TextView textViewClassWork) {
    this.rootView = rootView;
    this.containerIndicators = containerIndicators;
    this.containerClassWork = containerClassWork;
    this.containerHomeWork = containerHomeWork;
    this.imageViewLessonType = imageViewLessonType;
    this.textViewClassWork = textViewClassWork;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLessonIndicatorsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException at once rather than a missing-view exception; through the lesson
      // bindings this means the view under their layoutIndicators id must be a LinearLayout.
      LinearLayout containerIndicators = (LinearLayout) rootView;

      id = R.id.containerClassWork;
      FrameLayout containerClassWork = (FrameLayout) rootView.findViewById(id);
      if (containerClassWork == null) {
        break missingId;
      }

      id = R.id.containerHomeWork;
      FrameLayout containerHomeWork = (FrameLayout) rootView.findViewById(id);
      if (containerHomeWork == null) {
        break missingId;
      }

      // The three image lookups run class-work, home-work, then home-work label; e.g. if only
      // imageViewHomeWorkLabel is absent, the method breaks there and the message names it.
      id = R.id.imageViewClassWork;
      ImageView imageViewClassWork = (ImageView) rootView.findViewById(id);
      if (imageViewClassWork == null) {
        break missingId;
      }

      id = R.id.imageViewHomeWork;
      ImageView imageViewHomeWork = (ImageView) rootView.findViewById(id);
      if (imageViewHomeWork == null) {
        break missingId;
      }

      id = R.id.imageViewHomeWorkLabel;
      ImageView imageViewHomeWorkLabel = (ImageView) rootView.findViewById(id);
      if (imageViewHomeWorkLabel == null) {
        break missingId;
      }

      id = R.id.imageViewLessonType;
      ImageView imageViewLessonType = (ImageView) rootView.findViewById(id);
      if (imageViewLessonType == null) {
        break missingId;
      }

      id = R.id.textViewClassWork;
      TextView textViewClassWork = (TextView) rootView.findViewById(id);
      if (textViewClassWork == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; it is the same object already passed as
      // containerIndicators.
      return new ItemLessonIndicatorsBinding((LinearLayout) rootView, containerIndicators,
          containerClassWork, containerHomeWork, imageViewClassWork, imageViewHomeWork,
          imageViewHomeWorkLabel, imageViewLessonType, textViewClassWork);
    }
    // The exception propagates to any outer bind that called this one, stopping that outer bind
    // before its remaining lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
