package app.fragment.base

import android.animation.AnimatorListenerAdapter

/**
 * Animator listener for subclasses that react only to the end of an animation (onAnimationEnd);
 * the other callbacks do nothing.
 */
abstract class AnimatorEndAdapter : AnimatorListenerAdapter()
