/*
 * Contract for holders that bind a possibly null JournalNormalCell to their views.
 */
package journal.table.cells

import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell

interface CellClickListener {

    fun bindCell(cell: JournalNormalCell?)

}
