/*
 * Forwards any view click to the adapter's onItemClick, ignoring which view.
 */
package app.attendance.notification

import android.view.View

class ActionClickHandler(private val adapter: SubjectItemSetup) : (View) -> Unit {
    override fun invoke(view: View) {
        adapter.onItemClick()
    }
}
