/*
 * Shows subject view models as rows with a check mark and a black or gray name, and forwards row
 * taps to the given callback. ListAdapter diffs each submitted list, using ids for identity and
 * equality for content.
 */
package app.library.filter.subject.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.fragment.recycler.BaseViewHolder
import library.filters.model.SubjectViewModel
import app.auth.session.setVisible
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.library_subjects_filter_item.*
import ru.talrilix.school.R

internal class SubjectsAdapter(

		private val itemClickListener: (SubjectViewModel) -> Unit

): ListAdapter<SubjectViewModel, RecyclerView.ViewHolder>(SubjectDiffCallback()) {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
			= SubjectViewHolder(parent)

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		holder as SubjectViewHolder

		val item = getItem(position)
		holder.check.visibility = if (item.checked) View.VISIBLE else View.INVISIBLE
		holder.name.setTextColor(if (item.checked) Color.BLACK else grayColor)
		holder.name.text = item.name

		// The click passes along the item bound at this time.
		holder.containerView.setOnClickListener {
			itemClickListener(item)
		}
		// The bottom space shows only under the last row; with 5 items, only position 4 gets it.
		holder.bottomSpace.setVisible(holder.adapterPosition == itemCount - 1)
	}

	inner class SubjectViewHolder(parent: ViewGroup): BaseViewHolder<SubjectViewModel>(R.layout.library_subjects_filter_item, parent), LayoutContainer

	private class SubjectDiffCallback: DiffUtil.ItemCallback<SubjectViewModel>() {

		/**
		 * Uses SubjectViewModel equality, so any difference that equals detects, such as the
		 * checked flag, triggers a rebind.
		 */
		override fun areContentsTheSame(oldItem: SubjectViewModel, newItem: SubjectViewModel) = oldItem == newItem

		/**
		 * Rows are matched by id, so the same subject keeps its row across filtering.
		 */
		override fun areItemsTheSame(oldItem: SubjectViewModel, newItem: SubjectViewModel)
				= oldItem.id == newItem.id

	}

	companion object {
		/**Grey color */
		private val grayColor = Color.parseColor("#808080")
	}

}
