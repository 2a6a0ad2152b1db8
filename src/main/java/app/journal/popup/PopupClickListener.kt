/*
 * Click listener that closes the mark edit popup by calling its hide on every click.
 */
package app.journal.popup

import android.view.View
import ru.talrilix.school.ui.teacher.journal.popup.JournalMarkEditPopup

class PopupClickListener(private val popup: JournalMarkEditPopup) : View.OnClickListener {

    override fun onClick(view: View) {
        popup.hide()
    }
}
