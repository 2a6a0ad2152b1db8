/*
 * Inflates the class-row layout and wraps it in a view binding for the class list's adapter
 * delegate, which supplies the inflater and parent.
 */
package app.journal.classlist

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemJournalClassBinding

object ClassBindingInflater : ((LayoutInflater, ViewGroup) -> ItemJournalClassBinding) {

    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemJournalClassBinding {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ItemJournalClassBinding.bind(layoutInflater.inflate(R.layout.item_journal_class, root, false))
    }
}
