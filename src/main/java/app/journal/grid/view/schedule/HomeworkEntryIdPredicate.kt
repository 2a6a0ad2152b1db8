/*
 * Matches a homework entry when its nonNullId equals the first element of the id pair.
 */
package app.journal.grid.view.schedule

import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO

class HomeworkEntryIdPredicate(scheduleStore: HomeworkScheduleStore, val id: Pair<Long, *>, updated: ArrayList<*>) : (HomeworkEntryDTO) -> Boolean {
    override fun invoke(entry: HomeworkEntryDTO): Boolean = entry.nonNullId == id.first
}
