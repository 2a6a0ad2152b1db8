/*
 * Runs queued Runnables in insertion order on each resume, after the parent resume chain, then
 * empties the queue.
 */
package app.ui.base

abstract class PendingActionActivity : VisibilityTrackingActivity()
{
    protected val pendingActions = ArrayList<Runnable>()

    override fun onResume()
    {
        super.onResume()
        pendingActions.forEach { it.run() }
        pendingActions.clear()
    }
}
