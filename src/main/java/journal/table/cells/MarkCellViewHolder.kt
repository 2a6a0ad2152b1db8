/*
 * Binds a journal cell so that each mark is its own clickable view. bindCell rebuilds layoutMarks
 * from the cell's marks, giving each view an equal weight. A click on a mark passes the cell, the
 * cell container, the mark's original text and its index to markChangeCallback, but only when the
 * cell's date is not in the future. The method also sets the selection state, the future overlay
 * and the striped row colour.
 */
package journal.table.cells

import app.auth.session.setSafeOnClickListener
import app.auth.session.setVisibleIf
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.util.BindingViewHolder
import app.ui.util.GradeFormatter
import java.util.Date
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.databinding.ItemJournalNormalTableCellBinding
import ru.talrilix.school.databinding.ItemMarkBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell

class MarkCellViewHolder(
    binding: ItemJournalNormalTableCellBinding,
    val markChangeCallback: (JournalNormalCell, View, String, Int) -> Unit
) : BindingViewHolder<ItemJournalNormalTableCellBinding>(binding), CellClickListener {

    override fun bindCell(cell: JournalNormalCell?) {
        // A null cell leaves every view as it was last bound.
        cell?.apply {
            // An empty cell still shows one blank mark view
            val marks = when {
                marks.isNotEmpty() -> marks
                else -> listOf(GradeUiModel())
            }
            with(binding) {
                // Cleared first so a recycled holder does not keep marks from its previous cell.
                layoutMarks.removeAllViews()


                marks.forEachIndexed { index, markItem ->
                    val cellLayout = binding.containerCell
                    val markTextView = ItemMarkBinding.inflate(LayoutInflater.from(context))
                        .apply {
                            markText.setText(
                                GradeFormatter.buildGradeText(context, listOf(markItem)),
                                TextView.BufferType.SPANNABLE,
                            )
                        }
                        .root
                        .apply {
                            // Weight 1 on every mark splits the row evenly, e.g. three marks take
                            // a third each.
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                            ).apply { weight = 1F }
                            setPadding(0,0,0,0)

                            setSafeOnClickListener {
                                // The date is compared when the click happens, so a future cell
                                // starts reacting once the current time reaches its date.
                                if (currentDate <= Date())
                                    // A missing gradeOrigin is sent as an empty string; index is
                                    // the mark's position, 0 for the blank placeholder.
                                    markChangeCallback(cell, cellLayout, markItem.gradeOrigin.orEmpty(), index)
                            }
                        }
                    layoutMarks.addView(markTextView)
                }


                // Shown as selected only when selectedCellLessonId equals this cell's
                // lessonScheduleItemId.
                imageViewSelection
                    .setSelectedState(selectedCellLessonId == lessonScheduleItemId)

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
