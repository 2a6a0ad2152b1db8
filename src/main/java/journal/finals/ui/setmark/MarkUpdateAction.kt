/*
 * Merges an edited mark into the presenter's cached cell at the same cachePosition. It flags that
 * cell as changed when the two are not equal, then refreshes the mark buttons.
 */
package journal.finals.ui.setmark

import app.journal.finalmark.FinalMarkViewModel
import ru.talrilix.school.library.journal.finals.ui.set_mark.SetMelbeVoAbstractFragment

class MarkUpdateAction(
    private val fragment: SetMelbeVoAbstractFragment
) : (FinalMarkViewModel) -> Unit {

    override fun invoke(markViewModel: FinalMarkViewModel) {

        val presenter = fragment.presenter

        // !! throws NullPointerException when no cell is cached at that position.
        val cell: FinalMarkViewModel = presenter.cells[markViewModel.cachePosition]!!
        if (markViewModel.cachePosition == cell.cachePosition) {
            if (cell != markViewModel) {
                cell.changed = true
            }
            cell.existsOnServer = markViewModel.existsOnServer
            cell.gradeSystemType = markViewModel.gradeSystemType
            cell.value = markViewModel.value
        }
        fragment.updateMarkButtons()
    }
}
