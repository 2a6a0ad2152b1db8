/*
 * Orders lessons by start time, earliest first. A lesson with no start time sorts as if it started
 * now.
 */
package app.diary.schedule

import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import java.util.Date

class LessonStartTimeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val startTime: Date = (a as LessonUiModel).startTime ?: Date()
        val startTime2: Date = (b as LessonUiModel).startTime ?: Date()
        return compareValues(startTime, startTime2)
    }
}
