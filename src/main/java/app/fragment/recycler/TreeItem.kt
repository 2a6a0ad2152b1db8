/*
 * A node in a tree shown by TreeAdapter: its position, its direct children, and whether it is
 * currently expanded.
 */
package app.fragment.recycler

interface TreeItem<T> {
	val position: Int
	val children: List<TreeItem<T>>
	var isExpanded: Boolean
}
