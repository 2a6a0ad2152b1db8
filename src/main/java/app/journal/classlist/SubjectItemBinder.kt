/*
 * Prepares a subject row holder by registering a name binder that runs on every bind. callback,
 * which leads to the fragment's selectSubject, is reached later through that binder when the row's
 * button is tapped.
 */
package app.journal.classlist

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.journal_class.JournalSubjectUIModel
import ru.talrilix.school.databinding.ItemJournalLessonBinding

class SubjectItemBinder(val callback: (JournalSubjectUIModel) -> Unit) :
    ((AdapterDelegateViewBindingViewHolder<JournalSubjectUIModel, ItemJournalLessonBinding>) -> Unit) {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<JournalSubjectUIModel, ItemJournalLessonBinding>) {
        holder.bind(SubjectNameBinder(this, holder))
    }
}
