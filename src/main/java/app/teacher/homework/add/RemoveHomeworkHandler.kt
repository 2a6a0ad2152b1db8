/*
 * Asks for confirmation before removing a homework or classwork entry. The message depends on
 * whether the fragment is showing homework.
 */
package app.teacher.homework.add

import androidx.appcompat.app.AlertDialog
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkBottomUIModel

class RemoveHomeworkHandler(private val fragment: AddHomeworkFragment) :
    (TeacherHomeworkBottomUIModel) -> Unit {

    override operator fun invoke(model: TeacherHomeworkBottomUIModel) {
        val event = HomeworkEditAction(fragment, model)
        // isHomework picks the message wording. The dialog buttons are the same either way.
        val message = if (fragment.isHomework)
            fragment.getString(R.string.diary_details_remove_teacher_homework_message)
        else
            fragment.getString(R.string.diary_details_remove_teacher_classwork_message)
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(message)
            .setPositiveButton(
                fragment.getString(R.string.diary_details_remove_homework)
            ) { _, _ -> event() }
            .setNegativeButton(fragment.getString(R.string.cancel), DismissDialogListener.instance)
            .create()
            .show()
    }

}
