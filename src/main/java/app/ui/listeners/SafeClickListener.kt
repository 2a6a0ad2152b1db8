/*
 * Drops clicks that come within the interval after the last accepted one.
 */
package app.ui.listeners

import android.os.SystemClock
import android.view.View

/**
 * Клик с учетом времени
 */
class SafeClickListener(
    private var minIntervalMillis: Int = 1000,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = SystemClock.elapsedRealtime()
        // With 1000 ms and a click accepted at 5000, a click at 5600 is ignored and one at 6000
        // passes.
        if (currentTime - lastClickTime < minIntervalMillis) return
        lastClickTime = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
