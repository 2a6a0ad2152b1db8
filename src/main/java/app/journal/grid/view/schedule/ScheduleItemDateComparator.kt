package app.journal.grid.view.schedule

import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

class ScheduleItemDateComparator : Comparator<ScheduleItemDTO> {
    override fun compare(p0: ScheduleItemDTO, p1: ScheduleItemDTO): Int {
        // Null date times sort first, since compareValues puts null before any value.
        return compareValues(p0.dateFormatDateTime, p1.dateFormatDateTime)
    }

}
