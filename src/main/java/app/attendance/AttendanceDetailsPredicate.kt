/*
 * Lets the delegate claim an item only when it is an AttendanceDetailsUIModel; list and position
 * are ignored.
 */
package app.attendance

import ru.talrilix.school.data.model.ui.attendance_details.AttendanceDetailsUIModel

internal object AttendanceDetailsPredicate : (Any?, List<Any>, Int) -> Boolean {
    override fun invoke(
        item: Any?,
        items: List<Any>,
        position: Int) = item is AttendanceDetailsUIModel
}
