/*
 * Bind callback that copies the holder's LegendUiModel title and mark into the row's text views.
 * Payloads are ignored, and the casts throw if the binding or the item is of another type.
 */
package app.journal.marks

import ru.talrilix.school.data.model.ui.journal.LegendUiModel
import ru.talrilix.school.databinding.ItemPopupLegendBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

internal class LegendTextUpdater(private val holder: AdapterDelegateViewBindingViewHolder<*, *>) : (List<*>) -> Unit {
    override fun invoke(payloads: List<*>) {
        with(holder.binding as ItemPopupLegendBinding) {
            tvMarkTitle.text = (holder.item as LegendUiModel).title
            tvMark.text = (holder.item as LegendUiModel).mark
        }
    }
}
