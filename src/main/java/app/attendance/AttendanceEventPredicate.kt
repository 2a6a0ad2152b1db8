/*
 * Lets the delegate claim an item only when it is an EventUIModel; list and position are ignored.
 */
package app.attendance

import ru.talrilix.school.data.model.ui.attendance.EventUIModel

internal object AttendanceEventPredicate : (Any?, List<Any>, Int) -> Boolean {
    override fun invoke(
        item: Any?,
        items: List<Any>,
        position: Int) = item is EventUIModel
}
