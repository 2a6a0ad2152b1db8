/*
 * Loads an existing homework into the add form for editing. It copies the date, review period,
 * description, comment and switches into the form, refills the attachment and student lists, and
 * then flags the view model state as editing.
 */
package app.teacher.homework.add

import app.auth.session.toRequestDate as formatReviewDate
import app.auth.session.formatDate
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkBottomUIModel
import java.util.ArrayList

class EditHomeworkHandler(private val fragment: AddHomeworkFragment) :
    (TeacherHomeworkBottomUIModel) -> Unit {

    override operator fun invoke(model: TeacherHomeworkBottomUIModel) {
        val editModel = model.editModel
        fragment.binding.apply {
            fragment.selectedDate = editModel.createDate
            addHomework.tvHomeworkDate.text = fragment.requireContext()
                .getString(
                    R.string.teacher_homework_date_create,
                    fragment.selectedDate?.formatDate()
                )
            addHomework.textViewPeriod.setText(editModel.reviewDate.formatReviewDate())
            addHomework.tiHomeworkDesc.setText(editModel.description)

            // attaches
            fragment.attachedFiles = ArrayList()
            fragment.attachedFiles.addAll(editModel.attaches)

            fragment.attachAdapter
                .submitItems(editModel.attaches)
            fragment.attachAdapter
                .notifyDataSetChanged()

            // students
            for (student in fragment.viewModel.state.students) {
                // A student is checked when any ID in studentIds equals their ID. With studentIds
                // [3, 7], student 7 is checked and student 5 is not.
                student.isChecked = editModel.studentIds.lastOrNull { it == student.id } != null
            }
            fragment.studentsAdapter
                .submitItems(fragment.viewModel.state.students)
            fragment.studentsAdapter
                .notifyDataSetChanged()
            // Runs after the checks are set, so the count reflects the homework being edited.
            fragment.updateSelectionCount()

            addHomework.tiComment.setText(editModel.comment.orEmpty())
            addHomework.switchMark.isChecked = editModel.markRequired
            // A null required flag defaults to true, matching how BottomDelegate shows it.
            addHomework.switchNecessarily.isChecked = editModel.required ?: true

            // state
            fragment.viewModel.state.selectedEditModel = editModel
            fragment.viewModel.state.isEdit = true
        }
        // Runs after isEdit is set, so the visibility update sees edit mode.
        fragment.updateViewsVisibility()
    }

}
