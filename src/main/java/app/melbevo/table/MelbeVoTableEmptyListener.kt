package app.melbevo.table

import androidx.recyclerview.widget.RecyclerView
import com.evrencoskun.tableview.listener.ITableViewListener as a

/**
 * A table listener that ignores all table events.
 */
class MelbeVoTableEmptyListener : a {
    /**
     * Every callback here is intentionally empty, so cell, row header and column header events
     * have no effect.
     */
    override fun i(cellView: RecyclerView.ViewHolder, column: Int, row: Int) { /* Do nothing */
    }

    override fun h(cellView: RecyclerView.ViewHolder, column: Int, row: Int) { /* Do nothing */
    }

    override fun g(rowHeaderView: RecyclerView.ViewHolder, position: Int) { /* Do nothing */
    }

    override fun f(columnHeaderView: RecyclerView.ViewHolder, position: Int) { /* Do nothing */
    }

    override fun e(rowHeaderView: RecyclerView.ViewHolder, position: Int) { /* Do nothing */
    }

    override fun d(columnHeaderView: RecyclerView.ViewHolder, columnPosition: Int) { /* Do nothing */
    }

    override fun c(cellView: RecyclerView.ViewHolder, column: Int, row: Int) { /* Do nothing */
    }

    override fun b(columnHeaderView: RecyclerView.ViewHolder, position: Int) { /* Do nothing */
    }

    /**
     * Installing this listener keeps the table's event hooks satisfied without adding any
     * behaviour to taps or other table events.
     */
    override fun a(rowHeaderView: RecyclerView.ViewHolder, position: Int) { /* Do nothing */
    }
}
