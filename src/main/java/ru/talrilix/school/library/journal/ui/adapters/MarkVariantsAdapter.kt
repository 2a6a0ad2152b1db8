/*
 * Shows one row of tappable marks; the mark set and the item layout both come from the grade
 * system type given to setMarkSet. The click handler and onBindViewHolder share selectedPosition
 * and selectedValue: a click changes them and asks for the affected items to be redrawn, and
 * binding then highlights only the item at selectedPosition.
 */
package ru.talrilix.school.library.journal.ui.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import f.a.a.a.b.k.menu.EditMarkAdapter
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.ui.widgets.EditMarkWidget

/**
 * The selectable marks of a grade system ("five", "abc", "approve") in a row; a tap selects a
 * mark (or clears it when tapped again) and reports it to the widget's listener.
 */
class MarkVariantsAdapter(private val context: Context, private val widget: EditMarkWidget) :
    RecyclerView.Adapter<MarkVariantsAdapter.VariantHolder>() {

    /**
     * A null array counts as zero items.
     */
    var marks: Array<String>? = null
    /**
     * -1 means nothing is selected; binding compares each position with this value.
     */
    var selectedPosition = -1
    var selectedValue: String? = null
    /**
     * All items share one view type; setMarkSet changes it, and onCreateViewHolder picks the
     * layout from it.
     */
    private var viewType = SYMBOL

    override fun getItemCount(): Int = marks?.size ?: 0

    override fun getItemViewType(position: Int): Int = viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariantHolder {
        val layout = if (viewType == SYMBOL) R.layout.edit_mark_rv_symbol_item else R.layout.edit_mark_rv_word_item
        return VariantHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: VariantHolder, position: Int) {
        val tvMark = holder.itemView.findViewById<TextView>(R.id.tvMark)
        tvMark.text = marks?.getOrNull(position)
        if (selectedPosition == position) {
            tvMark.setBackgroundColor(ContextCompat.getColor(context, R.color.journal_blue))
            tvMark.setTextColor(Color.WHITE)
        } else {
            // Holders are recycled, so an unselected item must clear the highlight it may have
            // kept from earlier.
            tvMark.setBackgroundColor(0)
            tvMark.setTextColor(ContextCompat.getColor(context, R.color.journal_gray_333))
        }
    }

    /** Shows the marks of the grade system; an unknown type keeps the current marks. */
    fun setMarkSet(type: String?) {
        // The selection is cleared first, so an old position can't highlight a mark from the new
        // set.
        selectedPosition = -1
        selectedValue = null
        marks = when (type) {
            "five" -> EditMarkAdapter.numbers.also { viewType = SYMBOL }
            "abc" -> EditMarkAdapter.letters.also { viewType = SYMBOL }
            "approve" -> EditMarkAdapter.resourceIds.map { context.getString(it) }.toTypedArray().also { viewType = WORD }
            else -> marks
        }
        // Both the item count and the view type can change here, so every item is rebound.
        notifyDataSetChanged()
    }

    fun deselect() {
        val old = selectedPosition
        selectedPosition = -1
        selectedValue = null
        if (old >= 0) notifyItemChanged(old)
    }

    inner class VariantHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.findViewById<TextView>(R.id.tvMark).setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val old = selectedPosition
            // Tapping the selected mark again clears it. Example: mark 2 is selected and the user
            // taps 2 again, so selectedPosition becomes -1, item 2 is redrawn and the listener
            // receives "".
            if (old == adapterPosition) {
                selectedPosition = -1
                selectedValue = null
            } else {
                selectedPosition = adapterPosition
                selectedValue = marks?.getOrNull(selectedPosition)
                notifyItemChanged(selectedPosition)
            }
            // The previously selected item is redrawn to drop its highlight; -1 means there was no
            // such item.
            if (old >= 0) notifyItemChanged(old)
            widget.listener?.showError3(selectedValue ?: "")
        }
    }

    companion object {
        const val SYMBOL = 101
        const val WORD = 102
    }
}
