/*
 * Shows each folder of the current path as a tappable name. A tap hands that folder to the
 * callback given in the constructor.
 */
package app.folder.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.folder.model.FolderViewModel
import ru.talrilix.school.R

/**
 * The breadcrumbs of the select-folder dialog, from the root to the folder shown.
 */
class PathAdapter(
    private val onFolderClick: (FolderViewModel) -> Unit
) : RecyclerView.Adapter<PathAdapter.PathViewHolder>() {

    /**
     * Assigning a list doesn't refresh the view, so the caller must notify the adapter.
     */
    var folders: List<FolderViewModel> = emptyList()

    override fun getItemCount(): Int = folders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PathViewHolder =
        PathViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_folder_path, parent, false)
        )

    override fun onBindViewHolder(holder: PathViewHolder, position: Int) {
        val folder = folders[position]
        holder.name.text = folder.name.orEmpty()
        // The listener is set again at each bind, so it always refers to the folder now in this
        // row.
        holder.itemView.setOnClickListener { onFolderClick(folder) }
    }

    class PathViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvFolderPathName)
    }
}
