/*
 * Passes every touch event on the view to a GestureDetector. Its fling callback sorts each fling
 * by its main axis and direction and calls one of four hooks that can be overridden. The hooks do
 * nothing by default, and subclasses override the ones they need. onTouch returns whatever the
 * detector reports, which for a fling is true only when a hook ran.
 */
package f.a.a.a.dialog.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import kotlin.math.abs

/** Распознаёт смахивания и вызывает [onFlingRight], [onFlingLeft], [onFlingTop] или [onFlingBottom] */
abstract class SwipeTouchListener(ctx: Context) : View.OnTouchListener {

    /** Детектор жестов */
    private val gestureDetector = GestureDetector(ctx, FlingListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    inner class FlingListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Without the starting event there is no distance to measure, so the fling is not
            // handled.
            if (e1 == null) return false

            val SWIPE_THRESHOLD = 100f
            val SWIPE_VELOCITY_THRESHOLD = 100f
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // Ties go to the vertical branch. Example: diffX 150, diffY 40 and velocityX 300
                // pass both thresholds of 100 and call onFlingRight.
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onFlingRight()
                        } else {
                            onFlingLeft()
                        }
                        return true
                    }
                } else {
                    if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) onFlingBottom() else onFlingTop()
                        return true
                    }
                }
            } catch (exception: Exception) {
                // An exception thrown by a hook is printed, and the fling is reported as not
                // handled.
                exception.printStackTrace()
            }

            return false
        }
    }

    /** переопределить чтоб добавить свое поведение */
    open fun onFlingRight() {}

    /** переопределить чтоб добавить свое поведение */
    open fun onFlingLeft() {}

    /** переопределить чтоб добавить свое поведение */
    open fun onFlingTop() {}

    /** переопределить чтоб добавить свое поведение */
    open fun onFlingBottom() {}
}
