/*
 * Runnable that refreshes a whole TreeAdapter, so the refresh can be posted to a handler.
 */
package app.fragment.recycler

class AdapterNotifier(val adapter: TreeAdapter<*, *>) : Runnable {

	override fun run() {
		adapter.notifyDataSetChanged()
	}
}
