/*
 * Consumer that ignores its value and has the owner process its pending invitations.
 */
package app.lesson.lifecycle

import io.reactivex.functions.Consumer

class LessonResumeHandler(private val owner: LessonConductionManager) : Consumer<Any> {

    override fun accept(response: Any) {
        owner.processPendingInvitations()
    }
}
