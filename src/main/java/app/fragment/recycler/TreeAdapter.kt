/*
 * Adapter over a flat list of tree items in display order. Each holder is cast to TreeViewHolder
 * and binds the item at its position. removeItem collapses a node by taking all its descendants
 * out of the list.
 */
package app.fragment.recycler

import androidx.recyclerview.widget.RecyclerView
import app.lesson.modal.MainHandlerHolder

abstract class TreeAdapter<T, E : TreeItem<T>> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	val items: MutableList<E> = ArrayList()
	var notifying = false

	override fun getItemCount() = items.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		@Suppress("UNCHECKED_CAST")
		holder as TreeViewHolder<T, E>
		holder.bindItem(items[position])
	}

	fun removeItem(item: E) {
		notifying = true
		// The recursion collapses each child first, so deeper descendants leave the list before
		// the direct children do.
		item.children.forEach {
			@Suppress("UNCHECKED_CAST")
			removeItem(it as E)
		}
		notifying = false
		val itemsToRemove = item.children.filter { items.contains(it) }
		if (itemsToRemove.isNotEmpty()) {
			items.removeAll(itemsToRemove)
			if (!notifying) {
				MainHandlerHolder.mainHandler.post {
					notifyDataSetChanged()
				}
			}
		}
		item.isExpanded = false
	}
}
