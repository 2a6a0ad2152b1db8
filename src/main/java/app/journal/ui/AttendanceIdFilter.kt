/*
 * Acts as a predicate that accepts an attendance only when its id matches the id of an entry in
 * the given list.
 */
package app.journal.ui

import ru.talrilix.school.library.journal.core.model.AttendanceDTO

class AttendanceIdFilter(private val attendanceIds: List<AttendanceDTO>) : (AttendanceDTO) -> Boolean {
    override fun invoke(attendance: AttendanceDTO): Boolean {
        // The id list is rebuilt on every call.
        return attendanceIds.map { it.id }.contains(attendance.id)
    }
}
