/*
 * Keeps the view VISIBLE while the fade-out runs and sets it GONE when cancelled or ended. The end
 * case takes the view out of layout once alpha reaches 0.
 */
package f.a.a.a.v1.conduction.animation

import android.animation.Animator
import android.view.View
import app.fragment.base.AnimatorEndAdapter

internal class FadeOutAnimatorListener(private val owner: FadeOutAnimatorFactory) : AnimatorEndAdapter() {

    override fun onAnimationStart(animator: Animator?) {
        owner.view.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animator: Animator?) {
        owner.view.visibility = View.GONE
    }

    override fun onAnimationEnd(animator: Animator?) {
        owner.view.visibility = View.GONE
    }
}
