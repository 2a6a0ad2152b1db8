/*
 * RecyclerView adapter that takes its view types from the given adapter delegates and diffs each
 * new list with ItemIdentityCallback.
 */
package app.ui.adapter

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class DelegateAdapter(
        vararg adapterDelegates: AdapterDelegate<List<Identifiable>>
) : AsyncListDifferDelegationAdapter<Identifiable>(ItemIdentityCallback.instance) {
    init {
        adapterDelegates.forEach(delegatesManager::addDelegate)
    }

    /**
     * Routes the base setter through the differ, so this path also diffs every list.
     */
    override fun setItems(items: List<Identifiable>) {
        submitItems(items)
    }

    fun submitItems(items: List<Identifiable>, callback: (() -> Unit)? = null) {
        // Wraps the optional callback in a Runnable that AsyncListDiffer runs once the new list is
        // committed; null means no callback.
        differ.submitList(items, callback?.run(::RunnableAction))
    }
}
