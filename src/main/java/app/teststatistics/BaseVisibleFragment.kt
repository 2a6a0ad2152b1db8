/*
 * Reports readiness to deferred stage listeners: ready only when resumed since the last stop,
 * added, not hidden and with a view.
 */
package app.teststatistics

import app.lesson.listener.DeferredStageListener
import app.ui.base2.ComponentFragment

open class BaseVisibleFragment : ComponentFragment(), DeferredStageListener.ReadyCheck {

    /**
     * Starts true, so the resumed part does not block readiness before the first onResume.
     */
    private var resumed = true

    override fun isReady() = resumed && isAdded && !isHidden && view != null

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        resumed = false
        super.onStop()
    }
}
