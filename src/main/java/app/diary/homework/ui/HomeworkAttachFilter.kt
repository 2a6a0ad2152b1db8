/*
 * Accepts an item only when it is a HomeworkAttachUIModel; the list and position are ignored.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel

object HomeworkAttachFilter : (Any?, List<Any?>, Int) -> Boolean {
    override fun invoke(value: Any?, list: List<Any?>, idx: Int): Boolean {
        return value is HomeworkAttachUIModel
    }
}
