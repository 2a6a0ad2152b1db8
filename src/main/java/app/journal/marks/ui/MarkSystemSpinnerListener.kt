/*
 * Applies a grade-system choice from a row's spinner to that row's model. On a real change, it
 * stores the type, flags the model, clears the entered value, re-syncs the special-marks selector
 * and notifies markChangeListener. A callback repeating the current type changes nothing.
 */
package app.journal.marks.ui

import android.view.View
import android.widget.AdapterView
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.ui.widgets.EditMarkWidget

class MarkSystemSpinnerListener(private val markRowHolder: JournalMarkAdapter.MarkRowHolder) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (markRowHolder.isPositionInvalid()) {
            return
        }
        // The spinner position indexes gradeSystems directly because every spinner uses
        // gradeSystemAdapter; a null type becomes "".
        val gradeSystemType = markRowHolder.adapter.gradeSystems[position].type ?: ""
        val markViewModel = markRowHolder.adapter.marks[markRowHolder.adapterPosition]
        if (markViewModel.gradeSystemType != gradeSystemType) {
            markViewModel.gradeSystemType = gradeSystemType
            markViewModel.changed = true
            markRowHolder.findChildView<EditMarkWidget>(R.id.editMarkWidget).apply {
                setMarkValue("", gradeSystemType)
            }
            markRowHolder.getSpecialMarksBlock()?.let {
                it.selectByKey(gradeSystemType)
            }
            markRowHolder.adapter.markChangeListener(markViewModel)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
