/*
 * Lists folders as "name (count)" rows, inflated from the layout id in folderParams.resId.
 * Assigning folders goes through FoldersObservable, which diffs the old list against the new one
 * and dispatches the changes to this adapter. Callers therefore replace the list instead of
 * mutating it. Each bind attaches a FolderClickListener, which reads the tapped folder back from
 * folders and calls onFolderClick.
 */
package app.library.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.library.layout.LibraryState
import app.library.model.FolderElement
import kotlinx.android.extensions.LayoutContainer
import ru.talrilix.school.R

/**
 * Адаптер с папками
 */
class FolderListAdapter(
    var folderParams: LibraryState,
    private val context: Context?,
    val onFolderClick: (item: FolderElement) -> Unit,
    ) : RecyclerView.Adapter<FolderListAdapter.FolderViewHolder>() {

    @Suppress("all")
    var folders: List<FolderElement> by FoldersObservable(this)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val view = LayoutInflater
            .from(context)
            .inflate(folderParams.resId, parent, false)
        return FolderViewHolder(view)
    }

    override fun getItemCount() = folders.size


    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val currentItem = folders[position]
        // For example, name "Math" with materialsCount 12 shows "Math (12)".
        val nameWithCount = "${currentItem.name} (${currentItem.materialsCount})"
        holder.itemView.findViewById<TextView>(R.id.tvFolderName).text = nameWithCount
        // A new listener is set on each bind, but it resolves the folder by position at click
        // time.
        holder.containerView.setOnClickListener(FolderClickListener(holder, this))
    }

    inner class FolderViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer

}
