/*
 * Decides which list items an attachment row should display.
 */
package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkAttachUIModel

object AttachmentItemPredicate : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any, list: List<Any>, position: Int): Boolean {
        // Only the item's type counts; the list and the position are ignored.
        return item is TeacherHomeworkAttachUIModel
    }
}
