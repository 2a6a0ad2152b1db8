/*
 * Binds a ConstraintLayout-rooted row of three text views and exposes each one as a field next to
 * the root. bind finds tvAttendanceDetailsId, tvAttendanceDetailsLessonName and
 * tvAttendanceDetailsTime in that order. If one is absent, id still holds that id when the labeled
 * block is left, and its resource name goes into the NullPointerException message. When all three
 * are found, the root is cast to ConstraintLayout and passed with them to the constructor.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemAttendanceDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvAttendanceDetailsId;

  @NonNull
  public final TextView tvAttendanceDetailsLessonName;

  @NonNull
  public final TextView tvAttendanceDetailsTime;

  public ItemAttendanceDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvAttendanceDetailsId, @NonNull TextView tvAttendanceDetailsLessonName,
      @NonNull TextView tvAttendanceDetailsTime) {
    this.rootView = rootView;
    this.tvAttendanceDetailsId = tvAttendanceDetailsId;
    this.tvAttendanceDetailsLessonName = tvAttendanceDetailsLessonName;
    this.tvAttendanceDetailsTime = tvAttendanceDetailsTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAttendanceDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvAttendanceDetailsId;
      TextView tvAttendanceDetailsId = rootView.findViewById(id);
      if (tvAttendanceDetailsId == null) {
        break missingId;
      }

      id = R.id.tvAttendanceDetailsLessonName;
      TextView tvAttendanceDetailsLessonName = rootView.findViewById(id);
      if (tvAttendanceDetailsLessonName == null) {
        break missingId;
      }

      id = R.id.tvAttendanceDetailsTime;
      TextView tvAttendanceDetailsTime = rootView.findViewById(id);
      if (tvAttendanceDetailsTime == null) {
        break missingId;
      }

      // Nothing is cached, so each bind call repeats the three searches and builds a new binding
      // for the given root.
      return new ItemAttendanceDetailsBinding((ConstraintLayout) rootView, tvAttendanceDetailsId,
          tvAttendanceDetailsLessonName, tvAttendanceDetailsTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
