/*
 * Passes a forced logout to a weakly referenced handler, and sets a flag that makes later calls
 * only log an error.
 */
package app.auth.session

import java.lang.ref.WeakReference

import ru.talrilix.school.library.api2.util.Tags

class ForceLogout {
    var handler: WeakReference<LogoutHandler>? = null
    var logoutInProgress = false

    /**
     * Вызывает обработчик не более одного раза за пользовательскую сессию; повторные вызовы только логируются.
     */
    fun forceLogout() {
        if (logoutInProgress) {
            Tags.e("Force logout был вызван более одного раза за пользовательскую сессию", "APP")
            return
        }
        val h: LogoutHandler? = handler?.get()
        if (h == null) {
            Tags.e("Force logout handler == null", "APP")
            return
        }
        h.onForceLogout()
        // Set only after a handler has run, so a call that found no handler leaves the flag false
        // and a later call can still try.
        logoutInProgress = true
    }

    interface LogoutHandler {
        fun onForceLogout()
    }
}
