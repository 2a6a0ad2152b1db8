/*
 * Handles a tap on a page's item view by passing the holder's item to onPageClick. The item is
 * read at tap time, so a recycled holder reports the page it currently shows.
 */
package app.info.message

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.network.info.messages.InfoMessagePageUIModel
import ru.talrilix.school.databinding.ItemInfoMessageBinding

class PageClickListener(
    private val fragmentCallbacks: InfoMessageItemInitializer,
    private val holder: AdapterDelegateViewBindingViewHolder<InfoMessagePageUIModel, ItemInfoMessageBinding>
) : (View) -> Unit {
    override fun invoke(view: View) = fragmentCallbacks.onPageClick(holder.item)
}
