/*
 * Exposes whether the activity is between onResume and onPause as its ready state for
 * DeferredStageListener checks.
 */
package app.ui.base

import app.lesson.listener.DeferredStageListener
import app.ui.mvp.BaseMvpActivity

abstract class VisibilityTrackingActivity : BaseMvpActivity(), DeferredStageListener.ReadyCheck
{
    @JvmField protected var resumed = false

    override fun isReady(): Boolean = resumed

    override fun onPause()
    {
        resumed = false
        super.onPause()
    }

    override fun onResume()
    {
        // Set before super.onResume, so resume code in subclasses already sees isReady() as true.
        resumed = true
        super.onResume()
    }
}
