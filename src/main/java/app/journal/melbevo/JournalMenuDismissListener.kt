/*
 * Forwards the PopupWindow dismissal callback to the journal menu popup's dismissIfShowing.
 */
package app.journal.melbevo

import android.widget.PopupWindow
import ru.talrilix.school.ui.teacher.journal.JournalMenuPopup

/**
 * Вызывается при закрытии попапа
 */
internal class JournalMenuDismissListener(
	private val popup: JournalMenuPopup
) : PopupWindow.OnDismissListener {

	override fun onDismiss() {
		// dismissIfShowing is expected to do nothing once the popup is already closed.
		popup.dismissIfShowing()
	}
}
