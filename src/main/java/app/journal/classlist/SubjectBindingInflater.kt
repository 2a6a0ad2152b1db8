/*
 * Inflates the lesson item layout as a subject row and binds it, using the inflater and parent
 * that the subject delegate supplies.
 */
package app.journal.classlist

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemJournalLessonBinding

object SubjectBindingInflater : ((LayoutInflater, ViewGroup) -> ItemJournalLessonBinding) {

    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemJournalLessonBinding {
        // Not attached here; RecyclerView adds the row to the parent.
        return ItemJournalLessonBinding.bind(layoutInflater.inflate(R.layout.item_journal_lesson, root, false))
    }
}
