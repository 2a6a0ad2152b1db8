/*
 * Binds one period row: it shows the period's name and styles it by selection state. Selected
 * periods get bold black text and the others get regular dark gray text.
 */
package f.a.a.b.f.a.periodselection

import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel
import ru.talrilix.school.databinding.ItemPeriodSelectBinding

internal class PeriodItemBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<PeriodSelectionUiModel, ItemPeriodSelectBinding>
) : (List<Any>) -> Unit {
    /**
     * Payloads are ignored, so every rebind redraws the whole row from holder.item. That includes
     * the partial notifyItemChanged calls made when the selection moves.
     */
    override fun invoke(payloads: List<Any>) {
        val b = holder.binding
        val period = holder.item
        b.periodNameText.text = period.name
        val textView = b.periodNameText
        // Each branch sets the text color as a side effect, and the branch's value becomes the
        // typeface.
        textView.typeface = if (period.isSelected) {
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.black))
            Typeface.DEFAULT_BOLD
        } else {
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.dark_gray))
            Typeface.DEFAULT
        }
    }
}
