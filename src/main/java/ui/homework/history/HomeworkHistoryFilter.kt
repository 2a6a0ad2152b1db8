/*
 * Lets the history row delegate claim an item only when it is a HomeworkHistoryUIModel.
 */
package ui.homework.history

import ru.talrilix.school.data.model.ui.diary_details.HomeworkHistoryUIModel

internal object HomeworkHistoryFilter : Function3<Any, List<Any>, Int, Boolean> {
    override fun invoke(item: Any, items: List<Any>, position: Int) = item is HomeworkHistoryUIModel
}
