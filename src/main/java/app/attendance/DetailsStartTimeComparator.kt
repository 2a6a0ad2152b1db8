/*
 * Orders items by ascending start time via compareValues; any compared item that is not an
 * AttendanceDetailsUIModel makes the cast throw.
 */
package app.attendance

import ru.talrilix.school.data.model.ui.attendance_details.AttendanceDetailsUIModel

internal class DetailsStartTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues(
        (o1 as AttendanceDetailsUIModel).startTime,
        (o2 as AttendanceDetailsUIModel).startTime
    )
}
