/*
 * Shows EducationLevelViewModel items as oval name chips in a RecyclerView list adapter, styling
 * each chip by its checked flag. Each bind attaches a fresh EducationLevelClickListener that holds
 * the holder and the item. That listener reaches back through the inner holder's adapter property
 * to call itemClickListener, which the adapter never calls itself.
 */
package app.subjects.selected

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.fragment.recycler.BaseViewHolder
import library.filters.model.EducationLevelViewModel
import ru.talrilix.school.R

class EducationLevelAdapter (
    val itemClickListener: Function1<EducationLevelViewModel, Unit>
) : ListAdapter<EducationLevelViewModel, EducationLevelAdapter.EducationLevelViewHolder>(EducationLevelDiffCallback()) {

    override fun onBindViewHolder(holder: EducationLevelViewHolder, position: Int) {
        val item = getItem(position)
        holder.containerView.findViewById<TextView>(R.id.name).text = item.name
        // Background and text colour are set in both branches because holders are recycled: a chip
        // last bound as checked would otherwise keep white text on the checked oval.
        if (item.checked) {
            holder.containerView.findViewById<TextView>(R.id.name).setBackgroundResource(R.drawable.filter_item_oval_background_checked)
            holder.containerView.findViewById<TextView>(R.id.name).setTextColor(Color.WHITE)
        } else {
            holder.containerView.findViewById<TextView>(R.id.name).setBackgroundResource(R.drawable.filter_item_oval_background)
            holder.containerView.findViewById<TextView>(R.id.name).setTextColor(DEFAULT_TEXT_COLOR)
        }
        // A new listener per bind ties the click to the item now shown in this recycled view, not
        // the one it held before.
        holder.containerView.setOnClickListener(EducationLevelClickListener(holder, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): EducationLevelViewHolder =
        EducationLevelViewHolder(parent)

    companion object {
        val DEFAULT_TEXT_COLOR = Color.parseColor("#333333")
    }

    /**
     * Declared inner so it can expose the enclosing adapter, which EducationLevelClickListener
     * needs to find itemClickListener.
     */
    inner class EducationLevelViewHolder(parent: ViewGroup) :
        BaseViewHolder<EducationLevelViewModel>(R.layout.library_education_level_filter_item, parent) {

        // Outer adapter, used by the click listener to reach the item click callback
        val adapter: EducationLevelAdapter
            get() = this@EducationLevelAdapter
    }

    /**
     * Both checks use equals, so an old and a new item count as the same only when equals matches
     * them, and then they are also unchanged; any other item is treated as removed and inserted.
     */
    class EducationLevelDiffCallback : DiffUtil.ItemCallback<EducationLevelViewModel>() {

        override fun areItemsTheSame(oldItem: EducationLevelViewModel, newItem: EducationLevelViewModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: EducationLevelViewModel, newItem: EducationLevelViewModel): Boolean {
            return oldItem == newItem
        }
    }

}
