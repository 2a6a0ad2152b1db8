/*
 * Copies each animated value, rising from 0 to 1, into the view's alpha.
 */
package f.a.a.a.v1.conduction.animation

import android.animation.ValueAnimator

internal class FadeInUpdateListener(private val owner: FadeInAnimatorFactory) :
        ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(value: ValueAnimator) {
        // The cast holds because the factory builds the animator with ofFloat.
        owner.view.alpha = (value.animatedValue as Float)
    }
}
