/*
 * Success counterpart of the error remover: once the status request returns a calendar lesson, it
 * removes the first pending entry equal to the update info.
 */
package app.lesson.repository

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api.model.lesson.CalendarLesson

class RemovePendingUpdateOnSuccess(
    private val repository: StatusUpdateStateController,
    private val info: StatusUpdateStateController.CalendarLessonStatusUpdateInfo
) : Consumer<CalendarLesson> {

    override fun accept(t: CalendarLesson) {
        repository.pendingUpdates.remove(info)
    }
}
