/*
 * Accepts an item only when it is a HomeworkEntryAttachUIModel; the list and position are ignored.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkEntryAttachUIModel

object AttachFilter : (Any?, List<Any?>, Int) -> Boolean {
    override fun invoke(value: Any?, list: List<Any?>, idx: Int): Boolean {
        return value is HomeworkEntryAttachUIModel
    }
}
