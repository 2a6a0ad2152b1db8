/*
 * Runnable that, when run, calls destroySession on the owning SessionLifecycleManager.
 */
package app.jabber.di

// Задержка десктрой компонента
class DestroyWithDelayTask(
    val owner: SessionLifecycleManager
) : Runnable {

    @Override
    override fun run() {
        owner.destroySession()
    }
}
