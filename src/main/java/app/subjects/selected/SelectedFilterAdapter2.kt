package app.subjects.selected

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.fragment.recycler.BaseViewHolder
import library.filters.model.SubjectViewModel
import ru.talrilix.school.R

/**
 * Shows the selected subject filters; the given callback is handed to each holder when it is
 * created.
 */
class SelectedFilterAdapter2(removeItemClickListener : (SubjectViewModel) -> Unit) :
        ListAdapter<SubjectViewModel, SelectedFilterHolder>(FilterDiffCallback()) {

    private val removeClickListener = removeItemClickListener

    override fun onBindViewHolder(holder: SelectedFilterHolder, position: Int) {
        val item = getItem(position)
        holder.itemView!!.findViewById<TextView>(R.id.name).text = item.name
        // A new listener is set on every bind, so a recycled row removes the item it currently
        // shows, not an earlier one.
        holder.itemView!!.findViewById<ImageView>(R.id.remove).setOnClickListener(RemoveFilterClickListener(holder, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedFilterHolder =
            SelectedFilterHolder(parent, removeClickListener)

    /**
     * Identity and contents both use equality, so any changed field counts as a different item and
     * the row is replaced, not rebound.
     */
    class FilterDiffCallback : DiffUtil.ItemCallback<SubjectViewModel>() {

        override fun areItemsTheSame(oldItem: SubjectViewModel, newItem: SubjectViewModel): Boolean =
                oldItem == newItem

        override fun areContentsTheSame(oldItem: SubjectViewModel, newItem: SubjectViewModel): Boolean =
                oldItem == newItem
    }

    /**
     * Keeps the remove callback beside the view so one row layout serves every subject.
     */
    class SelectedFilterHolder(parent: ViewGroup,
                               val itemClickListener: (SubjectViewModel) -> Unit) :
            BaseViewHolder<SubjectViewModel>(R.layout.library_subjects_selected_filter_item, parent)

    /**
     * A selected subject's row; clickListener removes the subject from the selection.
     */
    class SelectedFilterHolder(parent: ViewGroup, val clickListener: (SubjectViewModel) -> Unit) :
        BaseViewHolder<SubjectViewModel>(R.layout.library_subjects_selected_filter_item, parent)
}
