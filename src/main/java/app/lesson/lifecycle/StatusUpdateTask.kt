/*
 * Callable that, for each lesson template and room pair, clears the saved lesson state and deletes
 * the stored room state for the current profile, then returns Unit. With an empty list it touches
 * nothing.
 */
package app.lesson.lifecycle

import app.auth.session.isTeacher
import app.lesson.lifecycle.LessonConductionManager.LessonTemplateIdRoomPair
import app.lesson.state.LessonSavedStateDb
import app.lesson.state.LessonSavedStateRepository
import java.util.concurrent.Callable

class StatusUpdateTask(
    private val owner: LessonConductionManager,
    private val templateEntries: ArrayList<LessonTemplateIdRoomPair>
) : Callable<Any> {

    override fun call(): Any {
        val userId = owner.userSessionData.userId

        for (entry in templateEntries) {
            // A null template id becomes -1, and a store is still created and cleared for that id.
            val lessonTemplateId = entry.lessonTemplateId ?: -1

            // The saved state lives in a different store depending on the session type.
            val lessonSavedStateStore = if (owner.userSessionData.isTeacher()) {
                LessonSavedStateDb(lessonTemplateId)
            } else {
                LessonSavedStateRepository(lessonTemplateId)
            }
            lessonSavedStateStore.clearSavedState()

            // This runs for every entry, whichever store type was cleared above, and is keyed by
            // profileId and room.
            owner.dataSource.deleteRoomState(owner.userSessionData.profileId, entry.room)
        }
        return Unit
    }
}
