/*
 * Holder for one tree node. bindItem stores the node, defers onBindItem to the view's message
 * queue and applies the node's expansion state. Clicks on the item view are forwarded with the
 * bound node to clicks. A click on a node with children flips isExpanded, and toggleExpansion then
 * inserts the children after the node or removes its descendants through the adapter.
 */
package app.fragment.recycler

import android.view.ViewGroup
import app.lesson.modal.MainHandlerHolder
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Predicate
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

abstract class TreeViewHolder<T, E : TreeItem<T>>(
		val adapter: TreeAdapter<T, E>,
		itemLayout: Int,
		parent: ViewGroup) : BaseViewHolder<E>(itemLayout, parent) {

	lateinit var item: E
	val clicks: FlowableProcessor<E> = PublishProcessor.create()

	open fun bindItem(item: E) {
		this.item = item
		itemView.post {
			onBindItem(item.position)
		}
		toggleExpansion()
	}

	abstract fun onBindItem(position: Int)

	init {
		// Forward item view clicks with the bound item
		RxView.clicks(itemView).subscribe { clicks.onNext(item) }
		// Ignore all clicks except of clicks on parent node
		clicks.filter(Predicate<E> { !item.children.isEmpty() })
				.subscribe {
					item.isExpanded = !item.isExpanded
					toggleExpansion()
				}
	}

	/**
	 * Open or close current node.
	 */
	open fun toggleExpansion() {
		itemView.post {
			if (item.isExpanded) {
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
