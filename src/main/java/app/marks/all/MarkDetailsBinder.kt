/*
 * Fills the fragment's final-mark panel from one SubjectMarkUiModel. It copies the subject name,
 * the term and period marks and the period label into text views. Then it rebuilds the grade
 * chips, one inflated view per period mark, and reveals the content layout.
 */
package app.marks.all

import android.view.LayoutInflater
import android.widget.TextView
import app.ui.util.GradeFormatter
import app.ui.util.GradeLabelBinder
import app.auth.session.setClickListener as setClickAction
import app.auth.session.setVisible
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.marks.SubjectMarkUiModel
import ru.talrilix.school.databinding.ItemMarkBigBinding

class MarkDetailsBinder(
    private val fragment: AllMarksFragment
) : (SubjectMarkUiModel) -> Unit {

    override fun invoke(mark: SubjectMarkUiModel) {
        fragment.binding.finalMarkLayout.tvSubjectName.text = mark.name
        fragment.binding.finalMarkLayout.tvCommonMark.text = mark.termMark
        fragment.binding.finalMarkLayout.tvFinalMark.text = mark.periodMark
        fragment.binding.finalMarkLayout.tvPeriodName.text = fragment.getString(
            R.string.final_marks_detail_period,
            mark.term
        )

        // The layout is hidden when periodMarks is null or empty, and the block below is then
        // skipped, so any earlier chips stay inside the hidden layout.
        fragment.binding.finalMarkLayout.layoutGrades.setVisible(!mark.periodMarks.isNullOrEmpty())
        mark.periodMarks?.takeIf { it.isNotEmpty() }?.run {
            val gradesLayout = fragment.binding.finalMarkLayout.layoutGrades
            // Clears the chips from a previous call, so repeated calls do not stack them.
            gradesLayout.removeAllViews()
            forEach { grade ->
                val context = fragment.requireContext()
                // The view is inflated with no parent and attached by the addView call below.
                val view = ItemMarkBigBinding.bind(
                    LayoutInflater.from(context).inflate(R.layout.item_mark_big, null, false)
                ).apply {
                    chip.setText(
                        GradeFormatter.buildGradeText(context, listOf(grade), 1.3f),
                        TextView.BufferType.SPANNABLE
                    )
                }
                view.root.setClickAction(GradeLabelBinder(grade, context))
                gradesLayout.addView(view.root)
            }
        }
        // The content layout is shown on every call, even when there are no grades.
        fragment.binding.finalMarkLayout.contentLayout.setVisible(true)
    }
}
