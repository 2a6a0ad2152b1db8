/*
 * Cell holder for the final mark column; FinalMarkClickAction calls its callback with the cell,
 * the clicked view, the current mark and the period name.
 */
package journal.table.cells

import android.view.View
import app.journal.melbevo2.JournalMelbeVoCell
import app.ui.util.BindingViewHolder
import java.text.DecimalFormat
import ru.talrilix.school.databinding.ItemJournalMelbeVoTableCellBinding

class FinalMarkCellViewHolder(
    binding: ItemJournalMelbeVoTableCellBinding,
    val finalMarkChangeCallback: (JournalMelbeVoCell, View, String, String) -> Unit
) : BindingViewHolder<ItemJournalMelbeVoTableCellBinding>(binding) {

    /**
     * The pattern prints at most two fraction digits, e.g. 4.5 stays 4.5 and 4.567 becomes 4.57.
     */
    val decimalFormat = DecimalFormat("#.##")

}
