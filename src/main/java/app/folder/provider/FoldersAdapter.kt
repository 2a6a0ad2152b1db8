/*
 * Shows the folders of one level and reports taps through two PublishSubjects instead of
 * callbacks. Row and check-box taps go to the select stream, and arrow taps go to the expand
 * stream. Subscribers receive only the taps made after they subscribe.
 */
package app.folder.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.folder.model.FolderViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.talrilix.school.R

/**
 * Folders of one level of the select-folder dialog: a tap on the name selects the folder, a tap on
 * the arrow opens its subfolders.
 */
class FoldersAdapter : RecyclerView.Adapter<FoldersAdapter.FolderViewHolder>() {

    /**
     * The caller fills this list and must notify the adapter itself, because nothing here does.
     */
    val folders: MutableList<FolderViewModel> = ArrayList()

    /** With multi-select the rows show check boxes. */
    var allowMultiSelect = false

    private val expandClicks = PublishSubject.create<FolderViewModel>()
    private val selectClicks = PublishSubject.create<FolderViewModel>()

    fun getExpandClicks(): Observable<FolderViewModel> = expandClicks

    fun getSelectClicks(): Observable<FolderViewModel> = selectClicks

    override fun getItemCount(): Int = folders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder =
        FolderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_folder, parent, false)
        )

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val folder = folders[position]
        holder.name.text = folder.name.orEmpty()
        // Hidden check boxes still get isChecked, so switching multi-select on later shows the
        // current state.
        holder.checkBox.visibility = if (allowMultiSelect) View.VISIBLE else View.GONE
        holder.checkBox.isChecked = folder.selected
        // INVISIBLE keeps the arrow's space, so names line up whether a folder has subfolders or
        // not.
        holder.arrow.visibility = if (folder.hasChildren) View.VISIBLE else View.INVISIBLE
        // The row and its check box both emit the same folder, so a tap on either one is a
        // selection.
        holder.itemView.setOnClickListener { selectClicks.onNext(folder) }
        holder.checkBox.setOnClickListener { selectClicks.onNext(folder) }
        holder.arrow.setOnClickListener { expandClicks.onNext(folder) }
    }

    class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvFolderName)
        val checkBox: CheckBox = view.findViewById(R.id.cbFolder)
        val arrow: ImageView = view.findViewById(R.id.ivFolderArrow)
    }
}
