/*
 * Calls the mark edit popup's hide whenever its PopupWindow reports a dismiss, whatever caused it.
 */
package app.journal.popup

import android.widget.PopupWindow
import ru.talrilix.school.ui.teacher.journal.popup.JournalMarkEditPopup

class PopupDismissListener(private val popup: JournalMarkEditPopup) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        popup.hide()
    }
}
