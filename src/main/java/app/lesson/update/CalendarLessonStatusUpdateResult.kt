/*
 * Status-update event: it carries the updated lesson on success or the wrapped failure on error;
 * the field that does not apply is null.
 */
package app.lesson.update

import app.lesson.repository.LessonTemplateRepository
import ru.talrilix.school.library.api.model.lesson.CalendarLesson

data class CalendarLessonStatusUpdateResult(
    val calendarLesson: CalendarLesson? = null,
    val throwable: LessonTemplateRepository.UpdateFailedException? = null
)
