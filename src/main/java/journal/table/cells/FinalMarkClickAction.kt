/*
 * Click handler for a final mark cell that calls the owner's callback only when the cell's period
 * marks exist and are editable.
 */
package journal.table.cells

import android.view.View
import app.journal.melbevo2.JournalMelbeVoCell

class FinalMarkClickAction(
    private val owner: FinalMarkCellViewHolder,
    private val finalMarkItem: JournalMelbeVoCell,
    ) : ((View) -> Unit) {

    override fun invoke(item: View) {

        val periodMarks = finalMarkItem.periodMarks

        // A null finalMark is passed on as an empty string.
        if (periodMarks?.isEditable == true) owner.finalMarkChangeCallback(
            finalMarkItem,
            item,
            periodMarks.finalMark ?: "",
            periodMarks.periodName
        )

    }
}
