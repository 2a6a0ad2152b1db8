/*
 * Pairs the Ec column header binding with a callback that takes a JournalNormalColumnHeader; it
 * has no binding logic of its own.
 */
package journal.table.cells

import app.ui.util.BindingViewHolder
import ru.talrilix.school.databinding.ItemEcJournalNormalTableColumnHeaderBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader

class EcColumnHeaderViewHolder(
    binding: ItemEcJournalNormalTableColumnHeaderBinding,
    val clickAction: (JournalNormalColumnHeader) -> Unit
) : BindingViewHolder<ItemEcJournalNormalTableColumnHeaderBinding>(binding)
