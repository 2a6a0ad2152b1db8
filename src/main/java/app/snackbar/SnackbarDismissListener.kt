/*
 * Animator listener that dismisses the given snackbar once the animation finishes.
 */
package app.snackbar

import android.animation.Animator
import app.fragment.base.AnimatorEndAdapter
import com.google.android.material.snackbar.Snackbar

internal class SnackbarDismissListener(
    private val snackbar: Snackbar
) : AnimatorEndAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        snackbar.dismiss()
    }
}
