/*
 * Internal column header holder that keeps its header binding and a callback taking a
 * JournalNormalColumnHeader, with no bind method of its own.
 */
package journal.table.cells

import app.ui.util.BindingViewHolder
import ru.talrilix.school.databinding.ItemJournalNormalTableColumnHeaderBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader

internal class NormalColumnHeaderViewHolder(
    binding: ItemJournalNormalTableColumnHeaderBinding,
    val clickAction: (JournalNormalColumnHeader) -> Unit
) : BindingViewHolder<ItemJournalNormalTableColumnHeaderBinding>(binding)
