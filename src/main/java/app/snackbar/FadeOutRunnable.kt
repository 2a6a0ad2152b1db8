/*
 * Fades the view to transparent over 1000 ms, then dismisses the snackbar.
 */
package app.snackbar

import android.animation.ObjectAnimator
import android.view.View
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.internal.Ref

internal class FadeOutRunnable(
    private val shownFlag: Ref.BooleanRef,
    private val snackView: View,
    private val snackbar: Snackbar
) : Runnable {

    override fun run() {
        // The shared flag makes the fade run only once, even if both the timer and a click invoke
        // it.
        if (!shownFlag.element) {
            shownFlag.element = true

            val anim = ObjectAnimator.ofFloat(snackView, "alpha", 0.0f).apply {
                duration = 1000
                addListener(SnackbarDismissListener(snackbar))
            }
            anim.start()
        }
    }
}
