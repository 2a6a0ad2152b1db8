/*
 * Serves as a row click callback that first records the clicked position as the view's selected
 * position. It then passes the same arguments on to the view's journal click listener, if one is
 * set.
 */
package app.journal.ui

import android.view.View
import app.journal.model.MobileJournalPair
import ru.talrilix.school.library.journal.mobilejournal.ui.MobileJournalView

class MobileJournalClickHandler(private val mobileJournalView: MobileJournalView) : (Int, MobileJournalPair, View) -> Unit {
    override fun invoke(id: Int, mobileJournalPair: MobileJournalPair, view: View) {
        mobileJournalView.selectedPosition = id
        mobileJournalView.journalClickListener?.invoke(id, mobileJournalPair, view)
    }
}
