/*
 * Creates and tears down the per-user MainComponent kept in a volatile field. createSession first
 * removes any actions queued on destroyWithDelayHandler, then builds the component through
 * AppComponentHolder only if none exists yet. destroySession signals the book component, then
 * drops the reference, so calls must alternate between create and destroy.
 */
package app.jabber.di

import app.session.init.AppComponentHolder
import app.session.UserSessionData
import app.di2.MainComponent
import app.lesson.di.UserSessionHolder
import ru.talrilix.school.library.api2.jabber.QueueHandler
import ru.talrilix.school.library.api2.util.Tags

class SessionLifecycleManager(
    val destroyWithDelayHandler: QueueHandler
) {

    @Volatile@JvmField
    var sessionComponent: MainComponent? = null

    fun createSession(userSessionData: UserSessionData): Boolean {
        // Queued actions are removed even when creation is then refused because a component
        // already exists.
        destroyWithDelayHandler.removeAllActions()

        if (sessionComponent != null) {
            Tags.e("Сначала нужно вызвать destroy() для уничтожения SessionComponent", "SESSION")
            return false
        } else {
            sessionComponent = AppComponentHolder.sessionComponent().getScreenComponent(
                UserSessionHolder(
                    userSessionData
                )
            )
            return true
        }
    }

    fun destroySession(): Boolean {
        if (sessionComponent == null) {
            Tags.w("Попытка уничтожить несуществующий SessionComponent", "SESSION")
            return false
        } else {
            // Pushes true to the book component's subject while the component can still be
            // reached, then forgets the component.
            sessionComponent!!.getBookComponent().subject.onNext(true)
            sessionComponent = null
            return true
        }
    }
}
