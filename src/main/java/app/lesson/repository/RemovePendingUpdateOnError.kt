/*
 * Removes the first pending entry equal to the update info when the status request fails; equality
 * is the data class's field comparison.
 */
package app.lesson.repository

import io.reactivex.functions.Consumer

class RemovePendingUpdateOnError(
    private val repository: StatusUpdateStateController,
    private val info: StatusUpdateStateController.CalendarLessonStatusUpdateInfo
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        repository.pendingUpdates.remove(info)
    }
}
