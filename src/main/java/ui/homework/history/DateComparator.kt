/*
 * Sorts homework history entries by date in descending order, because the second entry is passed
 * first.
 */
package ui.homework.history

import ru.talrilix.school.data.model.ui.diary_details.HomeworkHistoryUIModel

class DateComparator : Comparator<HomeworkHistoryUIModel> {
    // Newest entries first
    override fun compare(o1: HomeworkHistoryUIModel, o2: HomeworkHistoryUIModel) =
        compareValues(o2.date, o1.date)
}
