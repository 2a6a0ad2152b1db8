/*
 * Holds typed references to the views of a diary details screen: lesson, time and place labels,
 * homework and classwork lists, grades with their comments, sport attendance marks, and a QR scan
 * button. bind looks up thirty-one IDs under the given root in one fixed order and breaks out at
 * the first null result. It then throws a NullPointerException naming that ID. Only when every
 * lookup succeeds does it cast the root to ConstraintLayout and call the constructor with
 * thirty-two arguments. The constructor keeps twenty-six of them as public final fields.
 * appbarLayout, content, timeTitleContainer and three of the divider views are required by bind
 * but are not stored.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

/**
 * Implements ViewBinding; getRoot returns the root, and all fields are final, so each reference
 * stays fixed once bind has returned.
 */
public final class FragmentDiaryDetailsBinding implements ViewBinding {
  public final ImageView bgView;

  /**
   * Three RecyclerViews are exposed, for classwork, homework and grade comments; they are located
   * here only, and nothing in this class sets adapters or layout managers on them.
   */
  public final RecyclerView classworkRecyclerView;

  public final RecyclerView homeworkRecyclerView;

  /**
   * Typed as LinearLayout, so the view with this ID in the layout must be a LinearLayout or one of
   * its subclasses for the typed assignment in bind to succeed.
   */
  public final LinearLayout layoutGrades;

  public final RecyclerView recyclerGradesComments;

  public final MaterialButton scanQrButton;

  /**
   * The two sport attendance labels are separate TextViews, one for the mark and one for its
   * reason.
   */
  public final TextView sportAttendanceMark;

  public final TextView sportAttendanceMarkReason;

  public final ConstraintLayout root;

  /**
   * Thirteen TextView fields start with textView; they share one type, so the compiler cannot
   * catch two of them being swapped in the constructor call.
   */
  public final TextView textViewCabinetData;

  public final TextView textViewClassworkHistory;

  public final TextView textViewComment;

  public final TextView textViewDetailsDate;

  public final TextView textViewGradesCommentsTitle;

  public final TextView textViewGradesTitle;

  public final TextView textViewHomeworkHistory;

  public final TextView textViewLesson;

  public final TextView textViewLessonTheme;

  public final TextView textViewSchoolData;

  public final TextView textViewTimeInterval;

  public final Toolbar toolbar;

  /**
   * Exposed next to the lists; this class only stores it and does not show or hide it.
   */
  public final TextView tvNoData;

  /**
   * Four of the seven divider views have fields. viewDividerClasswork, viewDividerHomework and
   * viewDividerSport are only checked by bind. All seven are typed as plain View, so any view type
   * with the matching ID passes.
   */
  public final View viewDividerComment;

  public final View viewDividerGrades;

  public final View viewDividerGradesComments;

  public final View viewDividerLessonTheme;

  /**
   * Assignment is by position: for example, the twenty-sixth argument becomes
   * viewDividerClasswork, which is dropped, and the twenty-seventh becomes viewDividerComment.
   * Nothing is null-checked here, so non-null fields rely on bind.
   */
  public FragmentDiaryDetailsBinding(ConstraintLayout root,
      AppBarLayout appbarLayout, ImageView bgView,
      RecyclerView classworkRecyclerView, ConstraintLayout content,
      RecyclerView homeworkRecyclerView, LinearLayout layoutGrades,
      RecyclerView recyclerGradesComments, MaterialButton scanQrButton,
      TextView sportAttendanceMark, TextView sportAttendanceMarkReason,
      TextView textViewCabinetData, TextView textViewClassworkHistory,
      TextView textViewComment, TextView textViewDetailsDate,
      TextView textViewGradesCommentsTitle, TextView textViewGradesTitle,
      TextView textViewHomeworkHistory, TextView textViewLesson,
      TextView textViewLessonTheme, TextView textViewSchoolData,
      TextView textViewTimeInterval, ConstraintLayout timeTitleContainer,
      Toolbar toolbar, TextView tvNoData, View viewDividerClasswork,
      View viewDividerComment, View viewDividerGrades,
      View viewDividerGradesComments, View viewDividerHomework,
      View viewDividerLessonTheme, View viewDividerSport) {
    this.root = root;
    this.bgView = bgView;
    this.classworkRecyclerView = classworkRecyclerView;
    this.homeworkRecyclerView = homeworkRecyclerView;
    this.layoutGrades = layoutGrades;
    this.recyclerGradesComments = recyclerGradesComments;
    this.scanQrButton = scanQrButton;
    this.sportAttendanceMark = sportAttendanceMark;
    this.sportAttendanceMarkReason = sportAttendanceMarkReason;
    this.textViewCabinetData = textViewCabinetData;
    this.textViewClassworkHistory = textViewClassworkHistory;
    this.textViewComment = textViewComment;
    this.textViewDetailsDate = textViewDetailsDate;
    this.textViewGradesCommentsTitle = textViewGradesCommentsTitle;
    this.textViewGradesTitle = textViewGradesTitle;
    this.textViewHomeworkHistory = textViewHomeworkHistory;
    this.textViewLesson = textViewLesson;
    this.textViewLessonTheme = textViewLessonTheme;
    this.textViewSchoolData = textViewSchoolData;
    this.textViewTimeInterval = textViewTimeInterval;
    this.toolbar = toolbar;
    this.tvNoData = tvNoData;
    this.viewDividerComment = viewDividerComment;
    this.viewDividerGrades = viewDividerGrades;
    this.viewDividerGradesComments = viewDividerGradesComments;
    this.viewDividerLessonTheme = viewDividerLessonTheme;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * Each of the thirty-one IDs is searched in rootView and all its descendants, so views nested
   * inside content or timeTitleContainer are still found directly from the root.
   */
  public static FragmentDiaryDetailsBinding bind(View rootView) {
    // Declared outside the labeled block so it keeps the failing ID after a break; each step
    // overwrites it before its lookup.
    int id;
    // Every break in this block skips the return and falls to the error path; nothing built so far
    // is kept.
    missingId: {
      // The order of lookups sets which ID is reported: if both appbarLayout and viewDividerSport
      // are missing, the search stops here and the message names appbarLayout.
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.bgView;
      ImageView bgView = rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.classworkRecyclerView;
      RecyclerView classworkRecyclerView = rootView.findViewById(id);
      if (classworkRecyclerView == null) {
        break missingId;
      }

      // content is only checked for presence; the constructor receives it but keeps no field for
      // it.
      id = R.id.content;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.homeworkRecyclerView;
      RecyclerView homeworkRecyclerView = rootView.findViewById(id);
      if (homeworkRecyclerView == null) {
        break missingId;
      }

      id = R.id.layoutGrades;
      LinearLayout layoutGrades = rootView.findViewById(id);
      if (layoutGrades == null) {
        break missingId;
      }

      id = R.id.recyclerGradesComments;
      RecyclerView recyclerGradesComments = rootView.findViewById(id);
      if (recyclerGradesComments == null) {
        break missingId;
      }

      // Typed as MaterialButton, so a plain Button with this ID in the layout would not fit this
      // typed assignment.
      id = R.id.scanQrButton;
      MaterialButton scanQrButton = rootView.findViewById(id);
      if (scanQrButton == null) {
        break missingId;
      }

      id = R.id.sportAttendanceMark;
      TextView sportAttendanceMark = rootView.findViewById(id);
      if (sportAttendanceMark == null) {
        break missingId;
      }

      id = R.id.sportAttendanceMarkReason;
      TextView sportAttendanceMarkReason = rootView.findViewById(id);
      if (sportAttendanceMarkReason == null) {
        break missingId;
      }

      id = R.id.textViewCabinetData;
      TextView textViewCabinetData = rootView.findViewById(id);
      if (textViewCabinetData == null) {
        break missingId;
      }

      id = R.id.textViewClassworkHistory;
      TextView textViewClassworkHistory = rootView.findViewById(id);
      if (textViewClassworkHistory == null) {
        break missingId;
      }

      id = R.id.textViewComment;
      TextView textViewComment = rootView.findViewById(id);
      if (textViewComment == null) {
        break missingId;
      }

      id = R.id.textViewDetailsDate;
      TextView textViewDetailsDate = rootView.findViewById(id);
      if (textViewDetailsDate == null) {
        break missingId;
      }

      id = R.id.textViewGradesCommentsTitle;
      TextView textViewGradesCommentsTitle = rootView.findViewById(id);
      if (textViewGradesCommentsTitle == null) {
        break missingId;
      }

      id = R.id.textViewGradesTitle;
      TextView textViewGradesTitle = rootView.findViewById(id);
      if (textViewGradesTitle == null) {
        break missingId;
      }

      id = R.id.textViewHomeworkHistory;
      TextView textViewHomeworkHistory = rootView.findViewById(id);
      if (textViewHomeworkHistory == null) {
        break missingId;
      }

      id = R.id.textViewLesson;
      TextView textViewLesson = rootView.findViewById(id);
      if (textViewLesson == null) {
        break missingId;
      }

      id = R.id.textViewLessonTheme;
      TextView textViewLessonTheme = rootView.findViewById(id);
      if (textViewLessonTheme == null) {
        break missingId;
      }

      id = R.id.textViewSchoolData;
      TextView textViewSchoolData = rootView.findViewById(id);
      if (textViewSchoolData == null) {
        break missingId;
      }

      id = R.id.textViewTimeInterval;
      TextView textViewTimeInterval = rootView.findViewById(id);
      if (textViewTimeInterval == null) {
        break missingId;
      }

      // timeTitleContainer, like content, must exist for bind to succeed but is not kept.
      id = R.id.timeTitleContainer;
      ConstraintLayout timeTitleContainer = rootView.findViewById(id);
      if (timeTitleContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      // The seven divider lookups run last in alphabetical order, so a missing label or list above
      // is always reported before any missing divider.
      id = R.id.viewDividerClasswork;
      View viewDividerClasswork = rootView.findViewById(id);
      if (viewDividerClasswork == null) {
        break missingId;
      }

      id = R.id.viewDividerComment;
      View viewDividerComment = rootView.findViewById(id);
      if (viewDividerComment == null) {
        break missingId;
      }

      id = R.id.viewDividerGrades;
      View viewDividerGrades = rootView.findViewById(id);
      if (viewDividerGrades == null) {
        break missingId;
      }

      id = R.id.viewDividerGradesComments;
      View viewDividerGradesComments = rootView.findViewById(id);
      if (viewDividerGradesComments == null) {
        break missingId;
      }

      id = R.id.viewDividerHomework;
      View viewDividerHomework = rootView.findViewById(id);
      if (viewDividerHomework == null) {
        break missingId;
      }

      id = R.id.viewDividerLessonTheme;
      View viewDividerLessonTheme = rootView.findViewById(id);
      if (viewDividerLessonTheme == null) {
        break missingId;
      }

      id = R.id.viewDividerSport;
      View viewDividerSport = rootView.findViewById(id);
      if (viewDividerSport == null) {
        break missingId;
      }

      // Reached only after all thirty-one lookups succeed; if the root is not a ConstraintLayout
      // the cast throws ClassCastException. Arguments must follow the constructor's parameter
      // order exactly, because swapping two TextViews or two dividers would compile and bind the
      // wrong views.
      return new FragmentDiaryDetailsBinding((ConstraintLayout) rootView, appbarLayout, bgView,
          classworkRecyclerView, content, homeworkRecyclerView, layoutGrades,
          recyclerGradesComments, scanQrButton, sportAttendanceMark, sportAttendanceMarkReason,
          textViewCabinetData, textViewClassworkHistory, textViewComment, textViewDetailsDate,
          textViewGradesCommentsTitle, textViewGradesTitle, textViewHomeworkHistory,
          textViewLesson, textViewLessonTheme, textViewSchoolData, textViewTimeInterval,
          timeTitleContainer, toolbar, tvNoData, viewDividerClasswork, viewDividerComment,
          viewDividerGrades, viewDividerGradesComments, viewDividerHomework, viewDividerLessonTheme,
          viewDividerSport);
    }
    // getResourceName expands the stored ID into its full resource name, so the message identifies
    // the one view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers either get a complete binding or an exception
    // naming the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
