/*
 * Fetches homework items for one lesson's subject within a date range.
 */
package ui.homework.history

import app.chat.data.SchoolRepository
import java.util.Date
import ru.talrilix.school.data.model.ui.diary.LessonUiModel

class HomeworkSubjectCall(private val networkRepository: SchoolRepository, private val startDate: Date?, private val endDate: Date?, private val lesson: LessonUiModel) {

    /**
     * This is not an operator, so callers must write invoke(); null dates default to now, and only
     * the lesson's subjectId is sent.
     */
    suspend fun invoke() = networkRepository.getHomeWorkItems(startDate ?: Date(), endDate ?: Date(), lesson.subjectId)
}
