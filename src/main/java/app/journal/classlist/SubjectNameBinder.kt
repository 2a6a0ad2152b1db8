/*
 * Runs on every bind of a subject row: it writes the subject's name on the row's button and
 * installs a new toggle action for taps.
 */
package app.journal.classlist

import app.auth.session.setOnClick
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.journal_class.JournalSubjectUIModel
import ru.talrilix.school.databinding.ItemJournalLessonBinding

class SubjectNameBinder(
    val callback: SubjectItemBinder,
    val holder: AdapterDelegateViewBindingViewHolder<JournalSubjectUIModel, ItemJournalLessonBinding>
) : ((List<*>) -> Unit) {

    override fun invoke(holderList: List<*>) {
        this.holder.binding.btnSubjectName.text = this.holder.item.name
        // The action keeps this binder and reads the holder's item only at tap time, so it acts on
        // the subject currently bound.
        this.holder.binding.btnSubjectName.setOnClick(SubjectToggleAction(this))
    }
}
