package journal.table.cells

import android.widget.ImageView

/**
 * The selection frame of a table cell: shown over the cell of the selected lesson, hidden on the
 * others (recycled cells take the state of the lesson they now show).
 */
fun ImageView.setSelectedState(selected: Boolean) {
    isSelected = selected
    visibility = if (selected) android.view.View.VISIBLE else android.view.View.INVISIBLE
}
