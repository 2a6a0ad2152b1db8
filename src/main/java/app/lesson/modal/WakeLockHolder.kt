/*
 * Keeps the application context and an optional wake lock, and releases the lock only when one
 * exists and is held.
 */
package app.lesson.modal

import android.content.Context
import android.os.PowerManager

open class WakeLockHolder(context: Context) {

    val appContext: Context = context.applicationContext
    var wakeLock: PowerManager.WakeLock? = null

    fun releaseWakeLock() {
        if (wakeLock != null && wakeLock!!.isHeld) {
            wakeLock!!.release()
        }
    }

}
