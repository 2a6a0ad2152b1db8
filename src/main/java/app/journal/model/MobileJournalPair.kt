/*
 * Groups one journal row's student, marks and attendance, and lets the marks be replaced after
 * construction.
 */
package app.journal.model

import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

data class MobileJournalPair(
    val studentProfile: StudentProfileDTO?,
    var marks: List<MarkDTO>,
    val attendance: AttendanceDTO?
) {
    /**
     * Declared outside the primary constructor, so equals, hashCode, copy and toString ignore it.
     */
    var scheduleItem: ScheduleItemDTO? = null
}
