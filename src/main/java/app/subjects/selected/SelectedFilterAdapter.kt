/*
 * Lists the chosen KesViewModel filters by name, each with a remove icon. The adapter hands
 * removeItemClickListener to every holder it creates. Each bind puts a SelectedFilterClickListener
 * on the remove icon only, so a click elsewhere on the row does nothing, and that listener calls
 * the callback with the bound item.
 */
package app.subjects.selected

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.fragment.recycler.BaseViewHolder
import library.filters.model.KesViewModel
import ru.talrilix.school.R

class SelectedFilterAdapter(
    private val removeItemClickListener: Function1<KesViewModel, Unit>
) : ListAdapter<KesViewModel, SelectedFilterAdapter.SelectedFilterViewHolder>(SelectedFilterDiffCallback()) {

    override fun onBindViewHolder(holder: SelectedFilterViewHolder, position: Int) {
        val item = getItem(position)
        holder.containerView.findViewById<TextView>(R.id.name).text = item.name
        // Rebinding replaces the icon's listener, so a recycled row never removes the item it
        // showed earlier.
        holder.containerView.findViewById<ImageView>(R.id.remove).setOnClickListener(SelectedFilterClickListener(holder, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): SelectedFilterViewHolder =
        SelectedFilterViewHolder(parent, removeItemClickListener)

    /**
     * Not inner: the callback comes in through the constructor, which is how
     * SelectedFilterClickListener reaches it.
     */
    class SelectedFilterViewHolder(
        parent: ViewGroup,
        val itemClickListener: Function1<KesViewModel, Unit>
    ) : BaseViewHolder<KesViewModel>(R.layout.library_subjects_selected_filter_item, parent)

    /**
     * Both checks compare with equals, so any item that equals tells apart from the old one counts
     * as a new item.
     */
    class SelectedFilterDiffCallback : DiffUtil.ItemCallback<KesViewModel>() {

        override fun areItemsTheSame(oldItem: KesViewModel, newItem: KesViewModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: KesViewModel, newItem: KesViewModel): Boolean {
            return oldItem == newItem
        }
    }
}
