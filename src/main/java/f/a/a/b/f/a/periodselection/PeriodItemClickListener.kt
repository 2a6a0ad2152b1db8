/*
 * Turns a row click into a period callback by passing the holder's current item, read at click
 * time so a reused holder reports the period it now shows.
 */
package f.a.a.b.f.a.periodselection

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel
import ru.talrilix.school.databinding.ItemPeriodSelectBinding

internal class PeriodItemClickListener(
    private val clickHandler: (PeriodSelectionUiModel) -> Unit,
    private val holder: AdapterDelegateViewBindingViewHolder<PeriodSelectionUiModel, ItemPeriodSelectBinding>
): (View) -> Unit {
    override fun invoke(view: View) {
        clickHandler(holder.item)
    }
}
