/*
 * Holds shared status-update state. statusSubject broadcasts each success or failure result to
 * current subscribers only. pendingUpdates is a plain ArrayList of requests that have been
 * subscribed and have not yet succeeded or failed.
 */
package app.lesson.repository

import app.lesson.update.CalendarLessonStatusUpdateResult
import io.reactivex.subjects.PublishSubject
import ru.talrilix.school.library.api.model.lesson.CalendarLesson

class StatusUpdateStateController {

    val statusSubject: PublishSubject<CalendarLessonStatusUpdateResult> = PublishSubject.create()
    val pendingUpdates: MutableList<CalendarLessonStatusUpdateInfo> = ArrayList()

    data class CalendarLessonStatusUpdateInfo(val lessonId: Int, val status: CalendarLesson.Status)
}
