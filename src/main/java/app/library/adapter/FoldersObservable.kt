/*
 * Delegate behind FolderListAdapter.folders that starts as an empty list. After each assignment it
 * computes a DiffUtil result between the old and new lists on the calling thread, with move
 * detection on. It then dispatches inserts, removals, moves and changes to the adapter.
 */
package app.library.adapter

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import app.library.model.FolderElement
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class FoldersObservable(private val adapter: FolderListAdapter) :
    ObservableProperty<List<FolderElement>>(listOf()) {

    override fun afterChange(property: KProperty<*>, oldValue: List<FolderElement>, newValue: List<FolderElement>) {

        val diffResult = DiffUtil.calculateDiff(
            FolderDiffCallback(oldValue, newValue),
            true,
        )
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))

    }
}
