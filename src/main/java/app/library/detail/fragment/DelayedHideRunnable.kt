/*
 * Runnable that starts fading out the lesson fragment's group tip, with a start delay of 4000.
 */
package app.library.detail.fragment

class DelayedHideRunnable(private val fragment: LessonDetailedFragment) : Runnable {

    override fun run() {
        fragment.fadeOutGroupTip(startDelay = 4000)
    }
}
