/*
 * Matches rows by type alone: any HomeworkBottomUIModel, ignoring list and position.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel

object HomeworkBottomPredicate : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any, list: List<Any>, position: Int): Boolean =
        item is HomeworkBottomUIModel

}
