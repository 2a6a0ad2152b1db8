/*
 * Prepares each class row when its holder is created: a tap on the row passes the row's current
 * group to callback, and the name binder refreshes the row's text on every bind.
 */
package app.journal.classlist

import app.auth.session.setOnClick
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import ru.talrilix.school.databinding.ItemJournalClassBinding

class ClassItemBinder(val callback: (JournalGroupUIModel) -> Unit) :
    ((AdapterDelegateViewBindingViewHolder<JournalGroupUIModel, ItemJournalClassBinding>) -> Unit) {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<JournalGroupUIModel, ItemJournalClassBinding>) {
        // The click action reads holder.item only when tapped, so a recycled row reports the group
        // it shows at that moment.
        holder.itemView.setOnClick(ClassItemClickAction(this, holder))
        holder.bind(ClassNameBinder(holder))
    }
}
