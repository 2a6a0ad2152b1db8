/*
 * Matches any HomeworkBuildUIModel by type. The list and position arguments are unused.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkBuildUIModel

object HomeworkBuildPredicate : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any, list: List<Any>, position: Int): Boolean =
        item is HomeworkBuildUIModel
}
