/*
 * Shows StudyingLevelViewModel items as oval name chips, reusing the education level item layout,
 * and styles each chip by its checked flag. Each bind attaches a SimpleFilterClickListener that
 * holds the holder and the item. That listener reaches the adapter through the inner holder's
 * adapter property and calls itemClickListener. The adapter never calls the callback itself.
 */
package app.subjects.selected

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.fragment.recycler.BaseViewHolder
import library.filters.model.StudyingLevelViewModel
import ru.talrilix.school.R

class SimpleFilterAdapter(
    val itemClickListener: Function1<StudyingLevelViewModel, Unit>
) : ListAdapter<StudyingLevelViewModel, SimpleFilterAdapter.SimpleFilterViewHolder>(SimpleFilterDiffCallback()) {

    override fun onBindViewHolder(holder: SimpleFilterViewHolder, position: Int) {
        val item = getItem(position)
        holder.containerView.findViewById<TextView>(R.id.name).text = item.name
        // Both branches set the background and text colour because holders are recycled and would
        // otherwise keep the previous item's look.
        if (item.checked) {
            holder.containerView.findViewById<TextView>(R.id.name).setBackgroundResource(R.drawable.filter_item_oval_background_checked)
            holder.containerView.findViewById<TextView>(R.id.name).setTextColor(Color.WHITE)
        } else {
            holder.containerView.findViewById<TextView>(R.id.name).setBackgroundResource(R.drawable.filter_item_oval_background)
            holder.containerView.findViewById<TextView>(R.id.name).setTextColor(DEFAULT_TEXT_COLOR)
        }
        // A new listener per bind ties the click to the item now shown in this view.
        holder.containerView.setOnClickListener(SimpleFilterClickListener(holder, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): SimpleFilterViewHolder =
        SimpleFilterViewHolder(parent)

    companion object {
        val DEFAULT_TEXT_COLOR = Color.parseColor("#333333")
    }

    /**
     * Inner so SimpleFilterClickListener can reach itemClickListener through the adapter property.
     */
    inner class SimpleFilterViewHolder(parent: ViewGroup) :
        BaseViewHolder<StudyingLevelViewModel>(R.layout.library_education_level_filter_item, parent) {

        // Outer adapter, used by the click listener to reach the item click callback
        val adapter: SimpleFilterAdapter
            get() = this@SimpleFilterAdapter
    }

    /**
     * Both checks use equals, so an item that equals tells apart from the old one is treated as
     * removed and inserted, not rebound in place.
     */
    class SimpleFilterDiffCallback : DiffUtil.ItemCallback<StudyingLevelViewModel>() {

        override fun areItemsTheSame(oldItem: StudyingLevelViewModel, newItem: StudyingLevelViewModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: StudyingLevelViewModel, newItem: StudyingLevelViewModel): Boolean {
            return oldItem == newItem
        }
    }
}
