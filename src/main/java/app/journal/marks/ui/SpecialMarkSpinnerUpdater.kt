/*
 * Maps the special-marks selector's index to a grade-system type and selects it in the row's
 * spinner: 0 to "no_mark", 1 to "not_attested", 2 to "debt". Any other index changes nothing.
 */
package app.journal.marks.ui

import androidx.appcompat.widget.AppCompatSpinner
import ru.talrilix.school.R

class SpecialMarkSpinnerUpdater(private val markRowHolder: JournalMarkAdapter.MarkRowHolder) : () -> Unit {
    override fun invoke() {
        markRowHolder.getSpecialMarksBlock()?.let {
            when (it.selectedIndex) {
                0 -> {
                    // A resulting position change reaches MarkSystemSpinnerListener, which updates
                    // the model; a type missing from gradeSystems selects position 0.
                    markRowHolder.findChildView<AppCompatSpinner>(R.id.spinnerMarkSystem).setSelection(markRowHolder.findGradeSystemIndex("no_mark"))
                }
                1 -> {
                    markRowHolder.findChildView<AppCompatSpinner>(R.id.spinnerMarkSystem).setSelection(markRowHolder.findGradeSystemIndex("not_attested"))
                }
                2 -> {
                    markRowHolder.findChildView<AppCompatSpinner>(R.id.spinnerMarkSystem).setSelection(markRowHolder.findGradeSystemIndex("debt"))
                }
            }
        }
    }
}
