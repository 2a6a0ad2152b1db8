/*
 * Click handler for a class row that passes the holder's current group to the binder's callback;
 * it keeps the binder and reaches callback through it when the tap comes.
 */
package app.journal.classlist

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import ru.talrilix.school.databinding.ItemJournalClassBinding

class ClassItemClickAction(
    private val callback: ClassItemBinder,
    private val holder: AdapterDelegateViewBindingViewHolder<JournalGroupUIModel, ItemJournalClassBinding>
) : ((View) -> Unit) {

    override fun invoke(view: View) {
        this.callback.callback(holder.item)
    }
}
