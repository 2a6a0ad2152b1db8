/*
 * Lifecycle listener for the fade-in that makes the view VISIBLE at start and GONE if cancelled. A
 * finished run leaves visibility as it is.
 */
package f.a.a.a.v1.conduction.animation

import android.animation.Animator
import android.view.View
import app.fragment.base.AnimatorEndAdapter

internal class FadeInAnimatorListener(private val owner: FadeInAnimatorFactory) :
        AnimatorEndAdapter() {

    override fun onAnimationStart(animator: Animator?) {
        owner.view.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animator: Animator?) {
        owner.view.visibility = View.GONE
    }

    override fun onAnimationEnd(animator: Animator?) {
    }
}
