/*
 * Closes the journal menu popup when a touch lands outside it.
 */
package app.journal.melbevo

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import ru.talrilix.school.ui.teacher.journal.JournalMenuPopup

internal class JournalMenuTouchListener(
	private val popup: JournalMenuPopup
) : View.OnTouchListener {

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouch(view: View, event: MotionEvent): Boolean {
		if (event.action ==  MotionEvent.ACTION_OUTSIDE) {
			popup.dismissIfShowing()
			// Consumes the outside touch.
			return true
		}
		// Other touches are not consumed, so the view handles them as usual.
		return false
	}
}
