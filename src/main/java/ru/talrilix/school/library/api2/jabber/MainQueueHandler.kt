/*
 * Runs queued Runnables on the Android main thread through one Handler bound to the main Looper.
 */
package ru.talrilix.school.library.api2.jabber

import android.os.Handler
import android.os.Looper

class MainQueueHandler : QueueHandler {
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun post(action: Runnable): Boolean {
        return handler.post(action)
    }

    override fun postDelayed(action: Runnable, millis: Long): Boolean {
        return handler.postDelayed(action, millis)
    }

    override fun removeActions(action: Runnable) {
        handler.removeCallbacks(action)
    }

    override fun removeAllActions() {
        // A null token clears every callback and message posted through this handler, not those of
        // other handlers on the main Looper.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * If already on the main thread, it runs the action at once and returns true; otherwise it
     * posts the action and returns the result of post.
     */
    fun runOnUi(action: Runnable): Boolean {
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run()
            true
        } else {
            handler.post(action)
        }
    }
}
