package app.teacher.homework.add

import app.auth.session.toRequestDate as formatReviewDate
import app.auth.session.formatDate
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkBottomUIModel
import java.util.ArrayList

class EditHomeworkHandler(private val receiver: AddHomeworkFragment) :
    (TeacherHomeworkBottomUIModel) -> Unit {

    override operator fun invoke(model: TeacherHomeworkBottomUIModel) {
        // Fills the form from the chosen item and switches the screen into edit mode.
        val editModel = model.editModel
        receiver.binding.apply {
            // Date is stored first because the label below formats selectedDate, not editModel.
            receiver.selectedDate = editModel.createDate
            addHomework.tvHomeworkDate.text = receiver.requireContext()
                .getString(
                    R.string.teacher_homework_date_create,
                    receiver.selectedDate?.formatDate()
                )
            addHomework.textViewPeriod.setText(editModel.reviewDate.formatReviewDate())
            addHomework.tiHomeworkDesc.setText(editModel.description)

            // attaches
            receiver.attachedFiles = ArrayList()
            receiver.attachedFiles.addAll(editModel.attaches)

            receiver.attachAdapter
                .submitItems(editModel.attaches)
            receiver.attachAdapter
                .notifyDataSetChanged()

            // students
            for (student in receiver.viewModel.state.students) {
                // A student is ticked when its id appears in studentIds; duplicates have no
                // effect.
                student.isChecked = editModel.studentIds.lastOrNull { it == student.id } != null
            }
            receiver.studentsAdapter
                .submitItems(receiver.viewModel.state.students)
            receiver.studentsAdapter
                .notifyDataSetChanged()
            // Runs after the ticks are set so the count matches them.
            receiver.updateSelectionCount()

            addHomework.tiComment.setText(editModel.comment.orEmpty())
            addHomework.switchMark.isChecked = editModel.markRequired
            // A null required flag defaults to on, as in the bottom item.
            addHomework.switchNecessarily.isChecked = editModel.required ?: true

            // state
            receiver.viewModel.state.selectedEditModel = editModel
            // Edit state is set last, before visibility is refreshed from it.
            receiver.viewModel.state.isEdit = true
        }
        receiver.updateViewsVisibility()
    }

}
