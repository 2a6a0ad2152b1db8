/*
 * Binds a journal cell as a strip of marks with one click target for the whole cell. bindCell puts
 * a handler on clickHandlerView that passes the cell to cellClickAction when its date is not in
 * the future. It then rebuilds layoutMarks with one equally weighted view per mark, and sets the
 * future overlay and the striped background.
 */
package journal.table.cells

import app.auth.session.setVisibleIf
import app.auth.session.setSafeOnClickListener
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.util.BindingViewHolder
import app.ui.util.GradeFormatter
import java.util.Date
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemJournalNormalTableCellBinding
import ru.talrilix.school.databinding.ItemMarkBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell

internal class NormalCellViewHolder(
    binding: ItemJournalNormalTableCellBinding,
    val cellClickAction: (JournalNormalCell) -> Unit
) : BindingViewHolder<ItemJournalNormalTableCellBinding>(binding), CellClickListener {

    override fun bindCell(cell: JournalNormalCell?) {
        cell?.apply {
            with(binding) {
                clickHandlerView.setSafeOnClickListener {
                    // The date check runs on each click, not once at bind time.
                    if (currentDate <= Date())
                        cellClickAction(cell)
                }
                // Clearing before adding keeps marks from a recycled cell from piling up; an empty
                // marks list leaves the container empty, unlike MarkCellViewHolder, which adds a
                // blank mark.
                layoutMarks.removeAllViews()

                marks.forEach { mark ->
                    val markTextView = ItemMarkBinding.inflate(LayoutInflater.from(context))
                        .apply {
                            markText.setText(
                                GradeFormatter.buildGradeText(context, listOf(mark)),
                                TextView.BufferType.SPANNABLE
                            )
                        }
                        .root
                        .apply {
                            // Equal weights share the width, e.g. two marks get half each.
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                            ).apply {
                                weight = 1F
                            }
                            setPadding(0, 0, 0, 0)
                        }
                    layoutMarks.addView(markTextView)
                }

                // The overlay shows only for dates after the moment of binding.
                vFutureBg.setVisibleIf(currentDate > Date())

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
