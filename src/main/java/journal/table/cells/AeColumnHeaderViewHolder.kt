/*
 * Column header view holder for the journal table; it takes its header binding and keeps a
 * callback that receives a JournalNormalColumnHeader.
 */
package journal.table.cells

import app.ui.util.BindingViewHolder
import ru.talrilix.school.databinding.ItemAeJournalNormalTableColumnHeaderBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader

class AeColumnHeaderViewHolder(
    binding: ItemAeJournalNormalTableColumnHeaderBinding,
    val clickAction: (JournalNormalColumnHeader) -> Unit
) : BindingViewHolder<ItemAeJournalNormalTableColumnHeaderBinding>(binding)
