/*
 * Plain holder for the final mark column header binding; it adds no fields or binding code.
 */
package journal.table.cells

import app.ui.util.BindingViewHolder
import ru.talrilix.school.databinding.ItemJournalMelbeVoTableColumnHeaderBinding

class FinalMarkColumnHeaderViewHolder(
    binding: ItemJournalMelbeVoTableColumnHeaderBinding
) : BindingViewHolder<ItemJournalMelbeVoTableColumnHeaderBinding>(binding)
