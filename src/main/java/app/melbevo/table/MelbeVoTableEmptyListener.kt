package app.melbevo.table

import androidx.recyclerview.widget.RecyclerView
import com.evrencoskun.tableview.listener.ITableViewListener

/**
 * A table listener that ignores all table events.
 */
class MelbeVoTableEmptyListener : ITableViewListener {
    /**
     * Every callback here is intentionally empty, so cell, row header and column header events
     * have no effect.
     */
    override fun onCellClicked(cellView: RecyclerView.ViewHolder, column: Int, row: Int) { /* Do nothing */
    }

    override fun onCellDoubleClicked(cellView: RecyclerView.ViewHolder, column: Int, row: Int) { /* Do nothing */
    }

    override fun onRowHeaderClicked(rowHeaderView: RecyclerView.ViewHolder, position: Int) { /* Do nothing */
    }

    override fun onColumnHeaderClicked(columnHeaderView: RecyclerView.ViewHolder, position: Int) { /* Do nothing */
    }

    override fun onRowHeaderDoubleClicked(rowHeaderView: RecyclerView.ViewHolder, position: Int) { /* Do nothing */
    }

    override fun onColumnHeaderDoubleClicked(columnHeaderView: RecyclerView.ViewHolder, columnPosition: Int) { /* Do nothing */
    }

    override fun onCellLongPressed(cellView: RecyclerView.ViewHolder, column: Int, row: Int) { /* Do nothing */
    }

    override fun onColumnHeaderLongPressed(columnHeaderView: RecyclerView.ViewHolder, position: Int) { /* Do nothing */
    }

    /**
     * Installing this listener keeps the table's event hooks satisfied without adding any
     * behaviour to taps or other table events.
     */
    override fun onRowHeaderLongPressed(rowHeaderView: RecyclerView.ViewHolder, position: Int) { /* Do nothing */
    }
}
