/*
 * Shows lesson conductions in a RecyclerView list and diffs each submitted list with DiffUtil.
 * Each bind attaches a ConductionClickListener, which reaches back through the holder to the
 * adapter's onItemClick and passes the bound item's calendarLessonId.
 */
package app.lessons.conduction

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import f.a.a.a.v1.j0.conductions.view.ConductionListItemViewModel as ConductionItemViewModel
import app.fragment.recycler.BaseViewHolder
import app.auth.session.visibleBy
import kotlinx.android.synthetic.main.item_lesson_conduction.*
import ru.talrilix.school.R

class ConductionAdapter(val onItemClick: (Int) -> Unit) :
    ListAdapter<ConductionItemViewModel, RecyclerView.ViewHolder>(ConductionDiffCallback()) {

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    inner class ConductionHolder(parent: ViewGroup) : BaseViewHolder<ConductionItemViewModel>(R.layout.item_lesson_conduction, parent) {
        val roomNumberView: TextView = itemView.findViewById(R.id.roomNumberView)
        val lessonTitleView: TextView = itemView.findViewById(R.id.lessonTitleView)
        val currentView: View = itemView.findViewById(R.id.currentView)

        // Gives outside click listeners access to the owning adapter
        val adapter: ConductionAdapter
            get() = this@ConductionAdapter
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ConductionHolder
        val item = getItem(position)

        // The room number view is filled with calendarLessonId.
        holder.roomNumberView.text = item.calendarLessonId.toString()
        holder.lessonTitleView.text = item.lessonName
        holder.currentView.visibleBy(item.isActive)

        // A new listener is set on each bind so it captures the current item rather than one bound
        // earlier to this recycled holder.
        holder.itemView.setOnClickListener(ConductionClickListener(holder, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ConductionHolder(parent)
    }

    /**
     * Both checks use equality, so an item whose fields change counts as a different item.
     * DiffUtil then reports a removal and an insertion rather than an in-place change.
     */
    class ConductionDiffCallback : DiffUtil.ItemCallback<ConductionItemViewModel>() {
        override fun areItemsTheSame(oldItem: ConductionItemViewModel, newItem: ConductionItemViewModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ConductionItemViewModel, newItem: ConductionItemViewModel): Boolean {
            return oldItem == newItem
        }

    }
}
