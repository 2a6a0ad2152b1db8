/*
 * Shows one editable row per FinalMarkViewModel in marks: average, period name, a grade-system
 * spinner, an EditMarkWidget and, in some layouts, a special-marks selector. Binding first
 * detaches all three listeners, then fills the widgets from the model, then attaches new
 * MarkSystemSpinnerListener, SpecialMarkSpinnerUpdater and MarkCommentListener instances. Those
 * listeners find their model through the holder's current adapterPosition and report edits through
 * markChangeListener.
 */
package app.journal.marks.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.journal.finalmark.FinalMarkViewModel
import app.journal.finals.view.SpecialMarkSelector
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.GradeSystemDTO
import ru.talrilix.school.library.journal.ui.widgets.EditMarkWidget

class JournalMarkAdapter(context: Context, @LayoutRes val layoutResId: Int, grades: List<GradeSystemDTO>, val markChangeListener: (FinalMarkViewModel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A copy, so later changes to the caller's list cannot shift the indices that the spinner and
     * findGradeSystemIndex depend on.
     */
    val gradeSystems = grades.toList()
    /**
     * Shared by every row's spinner, so a spinner position is always an index into gradeSystems.
     */
    val gradeSystemAdapter =
        ArrayAdapter<GradeSystemDTO>(context, R.layout.item_journal_grade_system_spinner, android.R.id.text1, gradeSystems)
    /**
     * Assigning a new list does not refresh the rows by itself.
     */
    var marks = listOf<FinalMarkViewModel>()
    override fun getItemCount(): Int {
        return marks.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val markRowHolder = holder as MarkRowHolder
        val markViewModel = marks[position]

        // Cleared before filling so that setSelection, selectByKey and setMarkValue on a recycled
        // row cannot write into the model of the row it showed before.
        markRowHolder.findChildView<AppCompatSpinner>(R.id.spinnerMarkSystem).setOnItemSelectedListener(null)
        markRowHolder.findChildView<EditMarkWidget>(R.id.editMarkWidget).listener = null
        markRowHolder.getSpecialMarksBlock()?.onSelectedListener = null

        markRowHolder.findChildView<TextView>(R.id.textViewAverage).text = markViewModel.averageValue
        markRowHolder.findChildView<AppCompatSpinner>(R.id.spinnerMarkSystem).adapter = gradeSystemAdapter
        // An unknown type falls back to position 0; false turns off the selection animation.
        markRowHolder.findChildView<AppCompatSpinner>(R.id.spinnerMarkSystem).setSelection(markRowHolder.findGradeSystemIndex(markViewModel.gradeSystemType), false)
        markRowHolder.getSpecialMarksBlock()?.let {
            it.selectByKey(markViewModel.gradeSystemType)
        }
        val markEditWidget = markRowHolder.findChildView<EditMarkWidget>(R.id.editMarkWidget).apply {
            setMarkValue(markViewModel.value, markViewModel.gradeSystemType)
        }
        markRowHolder.findChildView<TextView>(R.id.textViewPeriod).text = markViewModel.periodName

        // Listeners hold the holder, not a position, and read adapterPosition only when an event
        // arrives.
        markRowHolder.findChildView<AppCompatSpinner>(R.id.spinnerMarkSystem).setOnItemSelectedListener(MarkSystemSpinnerListener(markRowHolder))

        markRowHolder.getSpecialMarksBlock()?.let {
            it.onSelectedListener = SpecialMarkSpinnerUpdater(markRowHolder)
        }

        val commentListener = MarkCommentListener(markRowHolder)
        markEditWidget.listener = commentListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MarkRowHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))
    }

    inner class MarkRowHolder(containerView: View) : RecyclerView.ViewHolder(containerView), KotlinViewHolder {
        override val containerView: View? = containerView
        override val viewCache = HashMap<Int, View?>()

        val adapter: JournalMarkAdapter
            get() = this@JournalMarkAdapter

        // The special marks block exists only in some row layouts.
        private val lazySpecialMarksBlock: Lazy<SpecialMarkSelector?> = lazy {
            findChildView<ConstraintLayout>(R.id.clSpecialMarksBlock)?.let {
                SpecialMarkSelector(it)
            }
        }

        fun getSpecialMarksBlock() = lazySpecialMarksBlock.value

        /**
         * Example: key "debt" with no matching type gives 0, the first grade system, and an empty
         * list also gives 0.
         */
        fun findGradeSystemIndex(key: String): Int {
            return gradeSystems.indexOfFirst { key == it.type }.let {
                if (it < 0) 0 else it
            }
        }

        /**
         * adapterPosition is -1 when the holder has no current position, and the upper bound
         * guards against marks being replaced by a shorter list.
         */
        fun isPositionInvalid(): Boolean {
            val position = adapterPosition
            return position < 0 || position >= marks.size
        }
    }

}
