/*
 * Handles a successful group load while an invitation is being processed. It resets the
 * conduction's retry counter for loading entities at start, stores the group in the user profile,
 * then calls conduction loading for the same invitation again.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LessonConductionManager.InvitationPayload
import app.pupil.lesson.event.FailedToPerformOperationState
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.model.Group
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.mvp.models.GroupDTO

class GroupLoadCallback<T>(
    val presenter: LessonConductionManager,
    val conduction: LessonConduction?,
    val operation: InvitationPayload
) : Consumer<T> {
    override fun accept(value: T) {
        val group = value as GroupDTO

        if (conduction != null) {
            conduction.resetRetriesLeft(FailedToPerformOperationState.FailedOperation.LOADING_ENTITIES_AT_START)
        }
        // With no user profile the group is dropped, but loading still goes on below.
        presenter.userProfile?.addGroups(listOf(Group.createForLessonConduction(group)))
        presenter.loadConductionForInvitation(operation)
    }
}
