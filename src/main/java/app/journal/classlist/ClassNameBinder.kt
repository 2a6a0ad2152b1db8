/*
 * Fills a class row on every bind with the group's name and hides the header divider for the group
 * numbered 1.
 */
package app.journal.classlist

import app.auth.session.setVisible
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import ru.talrilix.school.databinding.ItemJournalClassBinding

class ClassNameBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<JournalGroupUIModel, ItemJournalClassBinding>
) : ((List<*>) -> Unit) {

    override fun invoke(holderList: List<*>) {
        holder.binding.tvClassName.text = holder.item.name
        // Example: number 1 hides the divider, while 2 or 0 show it; the payload list passed to
        // invoke is ignored.
        holder.binding.viewDividerHeader.setVisible(holder.item.number != 1)
    }
}
