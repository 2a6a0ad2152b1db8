package app.fragment.recycler

import android.view.ViewGroup
import app.lesson.modal.MainHandlerHolder
import v2.a.s.e.b.j
import v2.a.v.PublishProcessor

abstract class TreeViewHolder<T, E : TreeItem<T>>(
		val adapter: TreeAdapter<T, E>,
		itemLayout: Int,
		parent: ViewGroup) : BaseViewHolder(itemLayout, parent) {

	lateinit var item: E
	val clicks: v2.a.v.a<E> = PublishProcessor.create()

	open fun bindItem(item: E) {
		this.item = item
		// Posted so binding runs after the current layout pass.
		itemView.post {
			onBindItem(item.position)
		}
		// Brings the list in line with the item's expanded state every time it is bound.
		toggleExpansion()
	}

	abstract fun onBindItem(position: Int)

	init {
		// Forward item view clicks with the bound item
		t2.j.a.a.b(itemView).k({ clicks.e(item) }, v2.a.s.b.a.e, v2.a.s.b.a.c, v2.a.s.b.a.d)
		// Ignore all clicks except of clicks on parent node
		v2.a.s.e.b.e(clicks, v2.a.r.h<E> { !item.children.isEmpty() })
				.i({
					item.isExpanded = !item.isExpanded
					toggleExpansion()
				}, v2.a.s.b.a.e, v2.a.s.b.a.c, j.INSTANCE)
	}

	/**
	 * Open or close current node.
	 */
	open fun toggleExpansion() {
		itemView.post {
			if (item.isExpanded) {
				// Children are inserted right after the parent, for example at index 4 when the
				// parent is at 3.
				val pos = adapter.items.indexOf(item)
				@Suppress("UNCHECKED_CAST")
				val items = (item.children as List<E>).filter { !adapter.items.contains(it) }
				if (items.isNotEmpty()) {
					adapter.items.addAll(pos + 1, items)
					MainHandlerHolder.mainHandler.post(AdapterNotifier(adapter))
				}
				item.isExpanded = true
			} else {
				adapter.removeItem(item)
			}
		}
	}
}
