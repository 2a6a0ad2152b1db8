/*
 * Runs once for each created view holder. It routes taps on the whole item to onPageClick with the
 * bound page. It also registers InfoMessageBindAction to fill the views on every bind. Both
 * helpers keep this initializer to reach the fragment's callbacks.
 */
package app.info.message

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.network.info.messages.InfoMessagePageUIModel
import ru.talrilix.school.databinding.ItemInfoMessageBinding

class InfoMessageItemInitializer(    val onPageClick: (InfoMessagePageUIModel) -> Unit,
                                    val onOkClick: () -> Unit) :
    (AdapterDelegateViewBindingViewHolder<InfoMessagePageUIModel, ItemInfoMessageBinding>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<InfoMessagePageUIModel, ItemInfoMessageBinding>) {
        holder.itemView.setOnClickListener(PageClickListener(this@InfoMessageItemInitializer, holder))

        holder.bind(InfoMessageBindAction(this@InfoMessageItemInitializer, holder))
    }
}
