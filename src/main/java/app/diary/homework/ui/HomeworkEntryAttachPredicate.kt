/*
 * Accepts an item only when it is a HomeworkEntryAttachUIModel. List and position are ignored.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkEntryAttachUIModel

object HomeworkEntryAttachPredicate : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any, list: List<Any>, position: Int): Boolean =
        item is HomeworkEntryAttachUIModel
}
