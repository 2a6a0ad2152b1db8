/*
 * Orders schedule items ascending by dateFormatDateTime, so earlier items sort first.
 */
package app.journal.grid.view.schedule

import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

class ScheduleItemDateComparator : Comparator<ScheduleItemDTO> {
    override fun compare(o1: ScheduleItemDTO, o2: ScheduleItemDTO): Int {
        return compareValues(o1.dateFormatDateTime, o2.dateFormatDateTime)
    }

}
