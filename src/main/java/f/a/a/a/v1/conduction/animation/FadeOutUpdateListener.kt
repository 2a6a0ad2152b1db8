/*
 * Writes each animated value, falling from 1 to 0, into the view's alpha.
 */
package f.a.a.a.v1.conduction.animation

import android.animation.ValueAnimator

internal class FadeOutUpdateListener(private val owner: FadeOutAnimatorFactory) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(value: ValueAnimator) {
        owner.view.alpha = (value.animatedValue as Float)
    }
}
