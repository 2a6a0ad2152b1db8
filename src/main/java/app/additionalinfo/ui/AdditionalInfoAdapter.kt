/*
 * Shows education-area models in a RecyclerView, one card per item with a subject, an education
 * level and a list of code-and-name rows. ListAdapter compares each submitted list with the
 * previous one through InfoDiffCallback, and onBindViewHolder then fills the card from getItem.
 * The subject and level strings each go to two views, a label and a value, which differ only in
 * the boolean passed to renderText. The row list is rebuilt from scratch on every bind, using
 * TextViews made by tv.
 */
package app.additionalinfo.ui

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.auth.session.renderText
import app.auth.session.visibleBy
import app.fragment.recycler.BaseViewHolder
import app.material.model.EducationAreaViewModel
import app.ui.font.LatoFont
import ru.talrilix.school.R

internal class AdditionalInfoAdapter: ListAdapter<EducationAreaViewModel, AdditionalInfoAdapter.InfoViewHolder>(InfoDiffCallback()) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): InfoViewHolder {
        return InfoViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: InfoViewHolder,
        position: Int
    ) {
        // Position refers to the list most recently applied through submitList.
        val data = getItem(position)

        val tvSubjectsLabel = holder.itemView.findViewById<TextView>(R.id.tvSubjectLabel)
        tvSubjectsLabel.renderText(data.subjectName, true)

        val tvSubjects = holder.itemView.findViewById<TextView>(R.id.tvSubjects)
        tvSubjects.renderText(data.subjectName, false)

        val tvEducationLevelLabel = holder.itemView.findViewById<TextView>(R.id.tvEducationLevelLabel)
        tvEducationLevelLabel.renderText(data.educationLevelName, true)

        val tvEducationLevel = holder.itemView.findViewById<TextView>(R.id.tvEducationLevel)
        tvEducationLevel.renderText(data.educationLevelName, false)

        val tvControllableItemsLabel = holder.itemView.findViewById<TextView>(R.id.tvControllableItemsLabel)
        // The label and the row container get the same condition, so they always switch together.
        tvControllableItemsLabel.visibleBy(data.kesses.isNotEmpty())

        holder.controllableItems.visibleBy(data.kesses.isNotEmpty())

        // A recycled holder still carries the rows of its previous item
        holder.controllableItems.removeAllViews()
        // sortedWith returns a new list, so the model's own order is not changed; rows appear in
        // ascending code order, and each row reads as the code, a space, then the name.
        data.kesses.sortedWith(NameComparator()).forEach {
            holder.controllableItems.addView(
                tv(
                    "${it.code} ${it.name}",
                    holder.itemView
                )
            )
        }
    }

    /**
     * getDimension already returns pixels for the current density, so the size is set with
     * COMPLEX_UNIT_PX to avoid scaling it a second time.
     */
    private fun tv(text: String, itemView: View): TextView {
        val textView = TextView(itemView.context)
        textView.text = text
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            itemView.resources.getDimension(R.dimen.material_library_card_text_size)
        )
        textView.setTextColor(ContextCompat.getColor(itemView.context, R.color.gray_66))
        LatoFont.regular.applyTo(textView)
        return textView
    }


    inner class InfoViewHolder(parent: ViewGroup):
        BaseViewHolder<EducationAreaViewModel>(
        R.layout.additional_info_list_item,
        parent
    ) {
        /**
         * Looked up once per holder on first use, then reused on every later bind of that holder.
         */
        val controllableItems: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.llControllableItems) }
    }

    class InfoDiffCallback : DiffUtil.ItemCallback<EducationAreaViewModel>() {
        override fun areItemsTheSame(oldItem: EducationAreaViewModel, newItem: EducationAreaViewModel): Boolean {
            // Two entries count as the same item when their ids match, even if their other fields
            // differ.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: EducationAreaViewModel, newItem: EducationAreaViewModel): Boolean {
            // Uses the model's equals; when contents are unequal, that position is bound again.
            return oldItem == newItem
        }
    }
}
