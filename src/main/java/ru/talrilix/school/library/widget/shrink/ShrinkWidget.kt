/*
 * Animates a ConstraintLayout's width between a collapsed width and an expanded width read from
 * attributes, keeping the current ShrinkState, an animation flag and a touch-block flag in public
 * fields. touchHandler receives touches through dispatchTouchEvent while touchBlocked is false and
 * through the view's touch listener while it is true. animateTo drives layoutParams.width frame by
 * frame and reports start, end and cancel to collapsingListener. Only touchBlocked and the
 * parent's state are saved.
 */
package ru.talrilix.school.library.widget.shrink

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import f.a.a.a.dialog.gesture.ShrinkState
import f.a.a.a.dialog.gesture.ShrinkStateListener
import f.a.a.a.dialog.gesture.ShrinkTouchListener
import app.auth.session.dpToPx
import ru.talrilix.school.R

class ShrinkWidget(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs, 0) {
    var state = ShrinkState.COLLAPSED
    var isAnimating = false
    var touchBlocked = false
    var startWidth = 0
        private set
    var endWidth = 0
        private set
    var collapsingListener: ShrinkStateListener? = null
    val touchHandler = ShrinkTouchListener(this, context, context)

    init {
        // Returns false without calling touchHandler while touches are not blocked.
        setOnTouchListener { v, event -> touchBlocked && touchHandler.onTouch(v, event) }

        try {
            // With null attrs both widths stay 0, and a failure while reading is printed and keeps
            // whatever was read so far.
            attrs?.also {
                context.obtainStyledAttributes(it, R.styleable.lib_iconButton).apply {
                    // index 1: collapsed width, index 0: expanded width
                    startWidth = getDimensionPixelOffset(1, 48.dpToPx())
                    endWidth = getDimensionPixelOffset(0, 250.dpToPx())
                    recycle()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If touchHandler returns true, the event is consumed here and children never see it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!touchBlocked) {
            return touchHandler.onTouch(this, ev) || super.dispatchTouchEvent(ev)
        }

        return super.dispatchTouchEvent(ev)
    }

    fun collapse() {
        // animateTo never checks isAnimating, so collapse sets it before starting.
        if (!isAnimating && state != ShrinkState.COLLAPSED) {
            isAnimating = true
            animateTo(ShrinkState.COLLAPSED)
        }
    }

    fun animateTo(state: ShrinkState) {
        val beginValue = this.state
        val endValue = when (state) {
            ShrinkState.COLLAPSED -> startWidth
            ShrinkState.EXPANDED -> endWidth
        }

        // Starts from the current width, so collapsing a view that is 120 px wide animates from
        // 120 px down to startWidth over 250 ms.
        ValueAnimator.ofInt(width, endValue).apply {
            duration = 250
            addUpdateListener {
                layoutParams.width = it.animatedValue as Int
                requestLayout()
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // The listener hears the target state before the state field is updated.
                    collapsingListener?.onStateExpand(state)
                    this@ShrinkWidget.state = state
                    isAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Cancel leaves the state field as it was and reports the state captured in
                    // beginValue.
                    collapsingListener?.onStateExpand(beginValue)
                    isAnimating = false
                }

                override fun onAnimationStart(animation: Animator) {
                    collapsingListener?.onStateCollapse(state)
                }

                override fun onAnimationRepeat(animation: Animator) {}

            })
        }.start()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        when (state) {
            is Bundle -> {
                touchBlocked = state.getBoolean("isBlocked")
                super.onRestoreInstanceState(state.getParcelable("instanceState"))
            }

            else -> super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            putParcelable("instanceState", super.onSaveInstanceState())
            putBoolean("isBlocked", touchBlocked)
        }
    }
}
