/*
 * Asks the fragment's view model to open an item for editing, using the fragment's current lesson
 * for context.
 */
package app.teacher.homework.add

import java.util.Date
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkBottomUIModel

class HomeworkEditAction(
    private val fragment: AddHomeworkFragment,
    private val model: TeacherHomeworkBottomUIModel
) :
    () -> Unit {
    /**
     * With no lesson, the header date falls back to the current moment, the type to GENERAL, and
     * the group and subject ids to null.
     */
    override fun invoke() {
        fragment.viewModel.editHomework(
            currentHeaderDate = fragment.lessonItem?.date ?: Date(),
            item = model.editModel,
            isHomework = fragment.isHomework,
            educationType = fragment.lessonItem?.educationType ?: EducationType.GENERAL,
            groupId = fragment.lessonItem?.groupId,
            subjectId = fragment.lessonItem?.subjectId
        )
    }
}
