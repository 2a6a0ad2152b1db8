/*
 * Gives TableView the views for the marks grid: a corner label, period column headers, subject row
 * headers and mark cells. For each area the table calls the onCreate method, which inflates a
 * layout and wraps its binding, and then the matching onBind method with an Any model. That model
 * is cast to FinalMarkPeriodHeader, MelbeVoRowHeader or MelbeVoCell. Every view-type method
 * returns 0, so each area has one layout, and orgType only affects the corner label.
 */
package app.melbevo.table

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.util.BindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemMelbeVoTableCellBinding
import ru.talrilix.school.databinding.ItemMelbeVoTableColumnHeaderBinding
import ru.talrilix.school.databinding.ItemMelbeVoTableCornerBinding
import ru.talrilix.school.databinding.ItemMelbeVoTableRowHeaderBinding
import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder

/**
 * Adapter for the final marks table view.
 * Handles the display of subject names (row headers),
 * attestation periods (column headers),
 * and the final marks themselves in the cells.
 */
class MelbeVoTableAdapter(private val orgType: String) : AbstractTableAdapter<Any, Any, Any>() {

    // ViewHolders
    inner class CellViewHolder(binding: ItemMelbeVoTableCellBinding) :
        BindingViewHolder<ItemMelbeVoTableCellBinding>(binding)

    inner class RowHeaderViewHolder(binding: ItemMelbeVoTableRowHeaderBinding) :
        BindingViewHolder<ItemMelbeVoTableRowHeaderBinding>(binding)

    inner class ColumnHeaderViewHolder(binding: ItemMelbeVoTableColumnHeaderBinding) :
        BindingViewHolder<ItemMelbeVoTableColumnHeaderBinding>(binding)
    // End ViewHolders

    override fun onCreateCornerView(parent: ViewGroup): View {
        val viewBinding = ItemMelbeVoTableCornerBinding.bind(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_final_marks_table_corner,
                parent,
                false
            )
        )
        with(viewBinding) {
            // "spoType" picks the SPO label, while "schoolType" and any other string fall back to
            // the school subject label.
            melbeVoCornerTextView.text = when(orgType){
                "schoolType"-> parent.context.getString(R.string.final_marks_subject)
                "spoType"-> parent.context.getString(R.string.final_marks_subject_SPO)
                else -> parent.context.getString(R.string.final_marks_subject)
            }
        }
        return viewBinding.root // Return the root of the inflated layout
    }

    override fun onBindCellViewHolder(holder: AbstractViewHolder, cellItemModel: Any?, columnPosition: Int, rowPosition: Int) {
        // A null model is accepted here, but a non-null model of another type throws
        // ClassCastException. A holder that is not a CellViewHolder makes the bind return without
        // changing anything.
        val cellContent = cellItemModel as MelbeVoCell?
        val viewHolder = holder as? CellViewHolder ?: return
        // A null cell binds "", which also clears any mark left in a recycled holder.
        val markText = cellContent?.mark ?: ""
        viewHolder.binding.textViewMark.text = markText
    }

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        // Inflating with attachToRoot false lets the table attach the view itself while the
        // parent's layout params still apply.
        val binding = ItemMelbeVoTableCellBinding.bind(LayoutInflater.from(parent.context).inflate(
            R.layout.item_final_marks_table_cell,
            parent,
            false
        ))
        // The bind methods cast holders back to these inner classes, so returning another holder
        // type would make them skip binding.
        return CellViewHolder(binding)
    }

    override fun onBindColumnHeaderViewHolder(holder: AbstractViewHolder, columnHeaderItemModel: Any?, columnPosition: Int) {
        // Same rule as for cells: null shows an empty period name, and a model of another type
        // throws.
        val model = columnHeaderItemModel as FinalMarkPeriodHeader?
        val viewHolder = holder as? ColumnHeaderViewHolder ?: return
        val periodName = model?.periodName ?: ""
        with(viewHolder.binding) {
            textViewPeriod.text = periodName
            // A new period name can change the header's size, so a layout pass is requested after
            // setting it.
            this.root.requestLayout()
        }
    }

    override fun onCreateColumnHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        val binding = ItemMelbeVoTableColumnHeaderBinding.bind(LayoutInflater.from(parent.context).inflate(
            R.layout.item_final_marks_table_column_header,
            parent,
            false
        ))
        return ColumnHeaderViewHolder(binding)
    }

    override fun onBindRowHeaderViewHolder(holder: AbstractViewHolder, rowHeaderItemModel: Any?, rowPosition: Int) {
        val model = rowHeaderItemModel as MelbeVoRowHeader?
        val viewHolder = holder as? RowHeaderViewHolder ?: return
        val subjectName = model?.subjectName ?: ""
        viewHolder.binding.textViewSubjectName.text = subjectName
    }

    override fun onCreateRowHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        val binding = ItemMelbeVoTableRowHeaderBinding.bind(LayoutInflater.from(parent.context).inflate(
            R.layout.item_final_marks_table_row_header,
            parent,
            false
        ))
        return RowHeaderViewHolder(binding)
    }

    /**
     * With a single type per area, any cell holder can be recycled into any position.
     */
    override fun getCellItemViewType(row: Int): Int {
        return 0 // Use the default item layout type
    }

    override fun getColumnHeaderItemViewType(column: Int): Int {
        // Return 0 for the default column header item layout type.
        return 0
    }

    override fun getRowHeaderItemViewType(row: Int): Int {
        // Return 0 for the default row header item layout type.
        return 0
    }
}
