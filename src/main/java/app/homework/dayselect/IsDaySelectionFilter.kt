/*
 * Lets the delegate handle an item only when it is a DaySelectionUIModel; the list and position
 * are ignored.
 */
package app.homework.dayselect

import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel

object IsDaySelectionFilter : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(item: Any, list: List<Any>, position: Int) = item is DaySelectionUIModel
}
