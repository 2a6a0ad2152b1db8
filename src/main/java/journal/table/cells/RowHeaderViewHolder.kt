/*
 * Fills a row header with the student's position and name and paints it in the row's stripe
 * colour.
 */
package journal.table.cells

import android.graphics.drawable.ColorDrawable
import app.journal.melbevo2.JournalRowHeader
import app.ui.util.BindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemJournalTableRowHeaderBinding

class RowHeaderViewHolder(
    binding: ItemJournalTableRowHeaderBinding
) : BindingViewHolder<ItemJournalTableRowHeaderBinding>(binding) {

    fun bindRowHeader(item: JournalRowHeader?) {
        with(binding) {
            textViewNumber.text = item?.studentPosition.toString()
            // Each space becomes a line break, so a two-word name shows on two lines; trimming
            // first stops leading or trailing spaces from adding blank lines.
            textViewStudentName.text = item?.studentName?.trim()?.replace(" ", "\n")
            // The background is set only for a non-null item, so with null the previous colour
            // stays.
            item?.apply {
                root.background = ColorDrawable(
                    context.getColor(
                        when (rowId % 2) {
                            1 -> R.color.white
                            else -> R.color.blue_light_50
                        }
                    )
                )
            }
        }
    }
}
