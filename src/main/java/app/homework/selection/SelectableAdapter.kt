/*
 * A base RecyclerView adapter that keeps a list of items and a separate mutable list of selected
 * items, seeded from preSelected. Subclasses supply the view holders. Selection checks use equals,
 * so membership depends on item equality.
 */
package app.homework.selection

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView

abstract class SelectableAdapter<T>(context: Context?, preSelected: Collection<T>, val listener: SelectionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<T> = ArrayList()
    var inflater: LayoutInflater = LayoutInflater.from(context)
    var selectedItems = preSelected.toMutableList()

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItems(items: List<T>) {
        // Appends rather than replaces, so passing the same list twice duplicates the rows.
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun isSelected(o: T): Boolean {
        return selectedItems.contains(o)
    }

    /**
     * Toggling does not notify the adapter, so the affected row is not redrawn here.
     */
    fun toggleSelection(o: T) {
        if (selectedItems.contains(o)) {
            selectedItems.remove(o)
        } else {
            selectedItems.add(o)
        }
    }

    interface SelectionListener {
        fun onItemClick(position: Int)
    }
}
