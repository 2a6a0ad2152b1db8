/*
 * Closes the journal menu popup on any click, whichever view was clicked.
 */
package app.journal.melbevo

import android.view.View
import ru.talrilix.school.ui.teacher.journal.JournalMenuPopup

internal class JournalMenuClickListener(
	private val popup: JournalMenuPopup
) : View.OnClickListener {

	override fun onClick(v: View?) {
		popup.dismissIfShowing()
	}
}
