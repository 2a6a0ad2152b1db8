/*
 * Consumer that ignores its value and asks the owner to restore its conductions.
 */
package app.lesson.lifecycle

import io.reactivex.functions.Consumer

class RefreshHandler(private val owner: LessonConductionManager) : Consumer<Any> {

    override fun accept(response: Any) {
        owner.restoreConductions()
    }
}
