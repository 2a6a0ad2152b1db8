/*
 * Holds the mark rows of one journal cell and binds each row to a reused view that edits it in
 * place. submitMarks replaces all rows. The work-type dropdown shows dropdownItems, but a pick is
 * resolved through controlForms by index, so the two lists must stay in the same order. Holders
 * write edits into the row's model through text watchers set once, plus listeners replaced on
 * every bind.
 */
package app.journal.addmarks

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.formatDate
import app.auth.session.setVisible
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.lesson.ControlForm
import ru.talrilix.school.data.model.ui.journal.AddMarkUiModel
import ru.talrilix.school.databinding.ItemAddMarkBinding
import java.util.Date

/**
 * The mark rows of one journal cell: work type (control form), mark, "dot" with its date, and a
 * comment. Every edit is written straight into the row's model, which the save reads.
 */
class MarksAdapter(private val context: Context) : RecyclerView.Adapter<MarksAdapter.MarkHolder>() {

    /**
     * Rows added here from outside need notifyMarkAdded with the new index.
     */
    val marks = ArrayList<MarkItem>()
    /**
     * Read by dropdown index; a pick past its end leaves the row unchanged.
     */
    val controlForms = ArrayList<ControlForm>()
    var dropdownItems: List<String> = emptyList()

    /** The last day of the period; a new "dot" takes it as its date. */
    var date: Date = Date()

    /** Shows the loaded marks; anything other than AddMarkUiModel (an emptied cell) clears the rows. */
    fun submitMarks(items: List<Any>) {
        marks.clear()
        // Each row starts with both error flags cleared.
        items.filterIsInstance<AddMarkUiModel>().forEach { marks.add(MarkItem(it)) }
        notifyDataSetChanged()
    }

    fun notifyMarkAdded(position: Int) = notifyItemInserted(position)

    override fun getItemCount(): Int = marks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MarkHolder(
        ItemAddMarkBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_add_mark, parent, false))
    )

    override fun onBindViewHolder(holder: MarkHolder, position: Int) = holder.bind(marks[position])

    inner class MarkHolder(private val binding: ItemAddMarkBinding) : RecyclerView.ViewHolder(binding.root) {

        /** The row shown now; the text watchers, set once, write into its model. */
        private var current: MarkItem? = null

        init {
            // The watcher never stores a null mark, since null text becomes an empty string; the
            // comment becomes null only when the editor reports null text.
            binding.etMark.doAfterTextChanged { text -> current?.model?.mark = text?.toString().orEmpty() }
            binding.etComment.doAfterTextChanged { text -> current?.model?.markComment = text?.toString() }
        }

        fun bind(item: MarkItem) {
            // Cleared first so the setText calls below, which fire the watchers, do not write this
            // row's text into the row this holder showed before. It is set back at the end of
            // bind.
            current = null
            val model = item.model
            with(binding) {
                spinnerMarkType.setAdapter(ArrayAdapter(context, R.layout.dropdown_menu_popup_item, dropdownItems))
                spinnerMarkType.setText(model.markForName.orEmpty(), false)
                spinnerMarkType.setOnItemClickListener { _, _, index, _ ->
                    val form = controlForms.getOrNull(index) ?: return@setOnItemClickListener
                    model.markForId = form.id
                    model.markForName = form.name
                    // A form without a grade system leaves both the type and the maximum null.
                    model.markType = form.gradeSystem?.type
                    model.markMaxValue = form.gradeSystem?.nmax?.toInt()
                    item.hasTypeError = false
                    markTypeLayout.error = null
                }
                // A pick above clears the type error straight away, without a rebind.
                markTypeLayout.error = if (item.hasTypeError) context.getString(R.string.error_empty_field) else null

                tvMarkHint.text = model.markTypeHint.orEmpty()
                etMark.setText(model.mark)
                markLayout.error = if (item.hasMarkError) context.getString(R.string.error_empty_field) else null

                // Detached before isChecked is set; otherwise the previous row's listener would
                // fire and write placeDot and the date into that row's model.
                switchPlaceDot.setOnCheckedChangeListener(null)
                switchPlaceDot.isChecked = model.placeDot
                dateLayout.setVisible(model.placeDot)
                tvDate.setText(model.placeDotDate.formatDate())
                switchPlaceDot.setOnCheckedChangeListener { _, checked ->
                    model.placeDot = checked
                    // Switching on always takes the adapter's date and replaces any earlier one.
                    // Switching off keeps the date but hides it.
                    if (checked) model.placeDotDate = date
                    tvDate.setText(model.placeDotDate.formatDate())
                    dateLayout.setVisible(checked)
                }

                etComment.setText(model.markComment.orEmpty())
            }
            current = item
        }
    }
}
