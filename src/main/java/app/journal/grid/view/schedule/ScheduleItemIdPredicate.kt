/*
 * Matches schedule items whose id equals the id of the given item.
 */
package app.journal.grid.view.schedule

import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

class ScheduleItemIdPredicate(val scheduleItem: ScheduleItemDTO) : (ScheduleItemDTO) -> Boolean {
    override fun invoke(item: ScheduleItemDTO): Boolean = item.id == scheduleItem.id
}
