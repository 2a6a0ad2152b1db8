/*
 * Binds the teacher's add-homework form: description, comment and period inputs, switches for mark
 * and necessity, an attachment list, a student list with a select-all checkbox and a count, and
 * save and cancel buttons. bind looks up twenty-six children by id in a fixed order, treats the
 * root itself as contentLayout, and passes twenty-eight views to the constructor. Nineteen of them
 * are exposed as fields. The lookup fails on the first missing id with a NullPointerException that
 * names it.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.talrilix.school.R;

public final class ItemTeacherAddHomeworkBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView attachRecyclerView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final ImageView buttonAttach;

  /**
   * A MaterialCheckBox. Its checked state is read and set through the standard CompoundButton
   * methods.
   */
  @NonNull
  public final MaterialCheckBox checkBoxSelectAll;

  /**
   * The TextInputLayout wrappers, this one and homeworkDescLayout, carry the hint and error
   * display. The matching TextInputEditText fields, tiComment and tiHomeworkDesc, hold the typed
   * text.
   */
  @NonNull
  public final TextInputLayout commentLayout;

  /**
   * This is the same object as rootView: bind assigns the cast root here rather than searching for
   * a child. Changes made through either reference act on one view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextInputLayout homeworkDescLayout;

  @NonNull
  public final RecyclerView studentRecyclerView;

  /**
   * The two SwitchMaterial fields expose an on/off state through isChecked and setChecked, and a
   * change listener can be attached to each.
   */
  @NonNull
  public final SwitchMaterial switchMark;

  @NonNull
  public final SwitchMaterial switchNecessarily;

  /**
   * Typed as TextInputEditText rather than TextView, so it is an editable input like tiComment and
   * tiHomeworkDesc, and its text comes back as an Editable.
   */
  @NonNull
  public final TextInputEditText textViewPeriod;

  @NonNull
  public final TextInputEditText tiComment;

  @NonNull
  public final TextInputEditText tiHomeworkDesc;

  @NonNull
  public final TextView tvButtonAttach;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvHomeworkDate;

  @NonNull
  public final TextView tvStudentSelectCount;

  /**
   * Takes every view bind found, in the order bind looks them up. The parameter order must match
   * the call at the end of bind. Several neighbouring parameters share a type, such as the eleven
   * trailing TextViews, so a swap would still compile and wire the wrong view.
   */
  public ItemTeacherAddHomeworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull View attachDivider, @NonNull RecyclerView attachRecyclerView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnSave,
      @NonNull ImageView buttonAttach, @NonNull MaterialCheckBox checkBoxSelectAll,
      @NonNull TextInputLayout commentLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull TextInputLayout dateLayout, @NonNull TextInputLayout homeworkDescLayout,
      @NonNull View studentDivider, @NonNull RecyclerView studentRecyclerView,
      @NonNull SwitchMaterial switchMark, @NonNull SwitchMaterial switchNecessarily,
      @NonNull TextInputEditText textViewPeriod, @NonNull TextInputEditText tiComment,
      @NonNull TextInputEditText tiHomeworkDesc, @NonNull TextView tvButtonAttach,
      @NonNull TextView tvComment, @NonNull TextView tvHomeworkAttachTitle,
      @NonNull TextView tvHomeworkDate, @NonNull TextView tvHomeworkMark,
      @NonNull TextView tvHomeworkNecessarily, @NonNull TextView tvHomeworkReviewDate,
      @NonNull TextView tvHomeworkTask, @NonNull TextView tvStudentName,
      @NonNull TextView tvStudentSelectCount) {
    this.rootView = rootView;
    this.attachRecyclerView = attachRecyclerView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.buttonAttach = buttonAttach;
    this.checkBoxSelectAll = checkBoxSelectAll;
    this.commentLayout = commentLayout;
    this.contentLayout = contentLayout;
    this.homeworkDescLayout = homeworkDescLayout;
    this.studentRecyclerView = studentRecyclerView;
    this.switchMark = switchMark;
    this.switchNecessarily = switchNecessarily;
    this.textViewPeriod = textViewPeriod;
    this.tiComment = tiComment;
    this.tiHomeworkDesc = tiHomeworkDesc;
    this.tvButtonAttach = tvButtonAttach;
    this.tvComment = tvComment;
    this.tvHomeworkDate = tvHomeworkDate;
    this.tvStudentSelectCount = tvStudentSelectCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeacherAddHomeworkBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the shared error path after the block can name
    // it.
    int id;
    missingId: {
      id = R.id.attachDivider;
      View attachDivider = rootView.findViewById(id);
      if (attachDivider == null) {
        break missingId;
      }

      id = R.id.attachRecyclerView;
      RecyclerView attachRecyclerView = rootView.findViewById(id);
      if (attachRecyclerView == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      MaterialButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.buttonAttach;
      ImageView buttonAttach = rootView.findViewById(id);
      if (buttonAttach == null) {
        break missingId;
      }

      // checkBoxSelectAll uses the same id name as the notification-subject row. R ids are shared
      // across layouts, but findViewById searches only this form's tree, so the two never resolve
      // to each other's view.
      id = R.id.checkBoxSelectAll;
      MaterialCheckBox checkBoxSelectAll = rootView.findViewById(id);
      if (checkBoxSelectAll == null) {
        break missingId;
      }

      id = R.id.commentLayout;
      TextInputLayout commentLayout = rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }

      // The cast runs after seven lookups have already succeeded. A root that is not a
      // ConstraintLayout therefore throws ClassCastException here, before dateLayout and the later
      // ids are checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.dateLayout;
      TextInputLayout dateLayout = rootView.findViewById(id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.homeworkDescLayout;
      TextInputLayout homeworkDescLayout = rootView.findViewById(id);
      if (homeworkDescLayout == null) {
        break missingId;
      }

      id = R.id.studentDivider;
      View studentDivider = rootView.findViewById(id);
      if (studentDivider == null) {
        break missingId;
      }

      id = R.id.studentRecyclerView;
      RecyclerView studentRecyclerView = rootView.findViewById(id);
      if (studentRecyclerView == null) {
        break missingId;
      }

      id = R.id.switchMark;
      SwitchMaterial switchMark = rootView.findViewById(id);
      if (switchMark == null) {
        break missingId;
      }

      id = R.id.switchNecessarily;
      SwitchMaterial switchNecessarily = rootView.findViewById(id);
      if (switchNecessarily == null) {
        break missingId;
      }

      id = R.id.textViewPeriod;
      TextInputEditText textViewPeriod = rootView.findViewById(id);
      if (textViewPeriod == null) {
        break missingId;
      }

      id = R.id.tiComment;
      TextInputEditText tiComment = rootView.findViewById(id);
      if (tiComment == null) {
        break missingId;
      }

      id = R.id.tiHomeworkDesc;
      TextInputEditText tiHomeworkDesc = rootView.findViewById(id);
      if (tiHomeworkDesc == null) {
        break missingId;
      }

      id = R.id.tvButtonAttach;
      TextView tvButtonAttach = rootView.findViewById(id);
      if (tvButtonAttach == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = rootView.findViewById(id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvHomeworkAttachTitle;
      TextView tvHomeworkAttachTitle = rootView.findViewById(id);
      if (tvHomeworkAttachTitle == null) {
        break missingId;
      }

      id = R.id.tvHomeworkDate;
      TextView tvHomeworkDate = rootView.findViewById(id);
      if (tvHomeworkDate == null) {
        break missingId;
      }

      id = R.id.tvHomeworkMark;
      TextView tvHomeworkMark = rootView.findViewById(id);
      if (tvHomeworkMark == null) {
        break missingId;
      }

      id = R.id.tvHomeworkNecessarily;
      TextView tvHomeworkNecessarily = rootView.findViewById(id);
      if (tvHomeworkNecessarily == null) {
        break missingId;
      }

      id = R.id.tvHomeworkReviewDate;
      TextView tvHomeworkReviewDate = rootView.findViewById(id);
      if (tvHomeworkReviewDate == null) {
        break missingId;
      }

      id = R.id.tvHomeworkTask;
      TextView tvHomeworkTask = rootView.findViewById(id);
      if (tvHomeworkTask == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = rootView.findViewById(id);
      if (tvStudentName == null) {
        break missingId;
      }

      id = R.id.tvStudentSelectCount;
      TextView tvStudentSelectCount = rootView.findViewById(id);
      if (tvStudentSelectCount == null) {
        break missingId;
      }

      // The arguments follow the constructor's order exactly, with rootView also passed again as
      // contentLayout.
      return new ItemTeacherAddHomeworkBinding((ConstraintLayout) rootView, attachDivider,
          attachRecyclerView, btnCancel, btnSave, buttonAttach, checkBoxSelectAll, commentLayout,
          contentLayout, dateLayout, homeworkDescLayout, studentDivider, studentRecyclerView,
          switchMark, switchNecessarily, textViewPeriod, tiComment, tiHomeworkDesc, tvButtonAttach,
          tvComment, tvHomeworkAttachTitle, tvHomeworkDate, tvHomeworkMark, tvHomeworkNecessarily,
          tvHomeworkReviewDate, tvHomeworkTask, tvStudentName, tvStudentSelectCount);
    }
    // For example, a layout lacking tvHomeworkReviewDate stops at that check, skips
    // tvHomeworkTask, tvStudentName and tvStudentSelectCount, and the message reports
    // tvHomeworkReviewDate's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
