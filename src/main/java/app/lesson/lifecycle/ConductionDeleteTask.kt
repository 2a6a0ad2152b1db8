/*
 * Deletes the lesson_conduction_manager rows whose profile_id matches the current session's
 * profile id.
 */
package app.lesson.lifecycle

import java.util.concurrent.Callable

internal class ConductionDeleteTask(private val manager: LessonConductionManager) : Callable<Unit> {
    override fun call() {
        manager.dataSource.database.delete("lesson_conduction_manager", "profile_id=" + manager.userSessionData.profileId, null)
    }

}
