/*
 * Click handler that hides the fragment's details panel, whichever view was clicked.
 */
package app.attendance

import android.view.View

internal class HideOnClickListener(private val fragment: AttendanceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.setDetailsVisible(false)
    }
}
