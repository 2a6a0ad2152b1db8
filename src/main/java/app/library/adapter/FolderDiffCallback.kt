/*
 * Compares two folder lists for DiffUtil. Rows match only when the FolderElement values are equal,
 * and a matched row is unchanged when the ids agree.
 */
package app.library.adapter

import androidx.recyclerview.widget.DiffUtil
import app.library.model.FolderElement

class FolderDiffCallback(private val oldList: List<FolderElement>,
                         private val newList: List<FolderElement>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].id == newList[newItemPosition].id
}
