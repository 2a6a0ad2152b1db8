/*
 * Orders homework history items by date, newest first.
 */
package ui.homework.history

import ru.talrilix.school.data.model.ui.diary_details.HomeworkHistoryUIModel

class AeHomeworkDateComparator : Comparator<HomeworkHistoryUIModel> {
    /**
     * The arguments are swapped to reverse natural order, so items with null dates sort last.
     */
    override fun compare(o1: HomeworkHistoryUIModel, o2: HomeworkHistoryUIModel): Int = compareValues(o2.date, o1.date)
}
