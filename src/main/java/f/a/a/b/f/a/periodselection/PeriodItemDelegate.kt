/*
 * Configures each period row holder. The row's single-click listener goes through
 * PeriodItemClickListener to the given callback, and PeriodItemBinder is registered to run on
 * every bind of that holder.
 */
package f.a.a.b.f.a.periodselection

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel
import ru.talrilix.school.databinding.ItemPeriodSelectBinding
import app.auth.session.setOnSingleClickListener

internal class PeriodItemDelegate(
    private val clickCallback: (PeriodSelectionUiModel) -> Unit
) : (AdapterDelegateViewBindingViewHolder<PeriodSelectionUiModel, ItemPeriodSelectBinding>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<PeriodSelectionUiModel, ItemPeriodSelectBinding>) {
        holder.itemView.setOnSingleClickListener(PeriodItemClickListener(clickCallback, holder))
        holder.bind(PeriodItemBinder(holder))
    }
}
