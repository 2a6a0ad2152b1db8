/*
 * Marks a status update as pending in the shared controller list when its request is subscribed;
 * the two RemovePendingUpdate consumers later drop it.
 */
package app.lesson.repository

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AddPendingUpdate(
    private val repository: StatusUpdateStateController,
    private val info: StatusUpdateStateController.CalendarLessonStatusUpdateInfo
) : Consumer<Disposable> {
    override fun accept(d: Disposable) {
        repository.pendingUpdates.add(info)
    }

}
