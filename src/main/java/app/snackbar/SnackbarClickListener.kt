/*
 * On click, drops its own listener, cancels the pending delayed dismiss posted on targetView and
 * runs the dismiss at once instead.
 */
package app.snackbar

import android.view.View
import com.google.android.material.snackbar.Snackbar

internal class SnackbarClickListener(
    private val snackbarLayout: Snackbar.SnackbarLayout,
    private val targetView: View,
    private val dismissAction: Runnable
) : View.OnClickListener {

    override fun onClick(v: View) {
        snackbarLayout.setOnClickListener(null)
        targetView.removeCallbacks(dismissAction)
        dismissAction.run()
    }
}
