/*
 * Turns a tap on a folder row into a call to adapter.onFolderClick with the folder at the holder's
 * current position.
 */
package app.library.adapter

import android.view.View

class FolderClickListener(private val holder: FolderListAdapter.FolderViewHolder,
                          private val adapter: FolderListAdapter
) : View.OnClickListener {

    override fun onClick(v: View) {
        val elementPosition = holder.bindingAdapterPosition
        // Ignores taps when the holder has no position (-1) and positions past the end of folders.
        if (elementPosition >= 0 && elementPosition < adapter.itemCount) {
            adapter.onFolderClick(adapter.folders[elementPosition])
        }
    }
}
