/*
 * Adapter for a tableview-library table of final marks. The library asks it to inflate and bind a
 * corner view, row headers, period column headers and mark cells. Items arrive untyped and are
 * cast to JournalRowHeader, JournalMelbeVoColumnHeader or JournalMelbeVoCell before binding. Each
 * cell shows its period's average and final mark, striped by row and with a selection mark, and a
 * click on the final mark runs FinalMarkClickAction; the constructor's change callback goes to
 * each cell holder.
 */
package app.journal.marks

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import journal.table.cells.FinalMarkCellViewHolder
import journal.table.cells.FinalMarkClickAction
import journal.table.cells.FinalMarkColumnHeaderViewHolder
import journal.table.cells.RowHeaderViewHolder
import app.journal.melbevo2.JournalMelbeVoCell
import app.journal.melbevo2.JournalMelbeVoColumnHeader
import app.journal.melbevo2.JournalRowHeader
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemJournalMelbeVoTableCellBinding
import ru.talrilix.school.databinding.ItemJournalMelbeVoTableColumnHeaderBinding
import ru.talrilix.school.databinding.ItemJournalMelbeVoTableCornerBinding
import ru.talrilix.school.databinding.ItemJournalTableRowHeaderBinding
import app.auth.session.setVisible
import app.auth.session.setOnSingleClickListener

class MelbeVoAdapter(
    private val context: Context,
    private val finalMarkChangeCallback: (cell: JournalMelbeVoCell, view: View, initialValue: String, newValue: String) -> Unit
) : com.evrencoskun.tableview.adapter.AbstractTableAdapter<Any?, Any?, Any?>() {

    /**
     * Every cell gets the same holder type, and the change callback is handed to it.
     */
    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder =
        FinalMarkCellViewHolder(
            ItemJournalMelbeVoTableCellBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_journal_final_marks_table_cell, parent, false)
            ),
            finalMarkChangeCallback,
        )

    override fun onCreateCornerView(parent: ViewGroup): View =
        ItemJournalMelbeVoTableCornerBinding.bind(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_journal_final_marks_table_corner, parent, false
            )
        ).root

    override fun onCreateRowHeaderViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder =
        RowHeaderViewHolder(
            ItemJournalTableRowHeaderBinding.bind(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_journal_table_row_header, parent, false
                )
            )
        )

    /**
     * The hard cast throws on an item that is not a JournalRowHeader, while a holder of another
     * type is skipped without error.
     */
    override fun onBindRowHeaderViewHolder(holder: com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder, item: Any?, position: Int) {
        val student = item as JournalRowHeader?
        (holder as? RowHeaderViewHolder)?.bindRowHeader(student)
    }

    override fun onCreateColumnHeaderViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder =
        FinalMarkColumnHeaderViewHolder(
            ItemJournalMelbeVoTableColumnHeaderBinding.bind(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_journal_final_marks_table_column_header, parent, false
                )
            )
        )

    /**
     * A null header or a holder of another type leaves the view unchanged.
     */
    override fun onBindColumnHeaderViewHolder(holder: com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder, item: Any?, position: Int) {
        val columnHeader = item as JournalMelbeVoColumnHeader?
        (holder as? FinalMarkColumnHeaderViewHolder)?.let { vh ->
            columnHeader?.let { header ->
                with(vh.binding) {
                    textViewPeriodName.text = header.periodName
                }
            }
        }
    }

    /**
     * Cells are rebound here as they are recycled, so the selection, background, texts and click
     * listener are all set on each bind of a non-null cell.
     */
    override fun onBindCellViewHolder(holder: com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder, item: Any?, rowPosition: Int, columnPosition: Int) {
        val cell = item as JournalMelbeVoCell?
        (holder as? FinalMarkCellViewHolder)?.let { vh ->
            cell?.let { mark ->
                with(vh.binding) {
                    // The selection mark shows when this cell's period is the selected one; two
                    // null ids also compare equal and show it.
                    imageViewSelection.setVisible(mark.periodMarks?.periodId == mark.selectedPeriodId)

                    // Rows are striped by rowId: odd ids are white and the others blue_light_50.
                    // So rowId 3 gives white, 4 gives blue, and -3 gives blue because Kotlin's %
                    // keeps the sign.
                    root.background = ColorDrawable(
                        vh.context.getColor(
                            if (mark.rowId % 2 == 1) R.color.white
                            else R.color.blue_light_50
                        )
                    )

                    // Null, empty or zero averages leave the text blank, and a number like "4.5"
                    // is formatted with the holder's decimalFormat.
                    try {
                        textViewAverageMark.text =
                            mark.periodMarks?.averageMark?.takeIf { it.isNotEmpty() }?.toFloat()
                                ?.takeIf { it != 0f }
                                ?.let { vh.decimalFormat.format(it) }
                    } catch (e: NumberFormatException) {
                        // Text such as "4,5" makes toFloat throw, so the raw string is shown as it
                        // is.
                        textViewAverageMark.text = mark.periodMarks?.averageMark
                    }
                    textViewFinalMark.text = mark.periodMarks?.finalMark

                    // A new FinalMarkClickAction on each bind ties clicks to this cell's current
                    // mark rather than to a recycled holder's old one.
                    textViewFinalMark.setOnSingleClickListener(
                        FinalMarkClickAction(
                            vh,
                            mark
                        )
                    )
                }
            }
        }
    }

    /**
     * All cells and both kinds of header use a single view type, so each gets one holder kind.
     */
    override fun getCellItemViewType(position: Int): Int = 1

    override fun getColumnHeaderItemViewType(position: Int): Int = 1

    override fun getRowHeaderItemViewType(position: Int): Int = 1
}
