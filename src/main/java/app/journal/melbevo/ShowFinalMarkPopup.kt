/*
 * Opens the shared mark edit popup for a final or attestation cell.
 */
package app.journal.melbevo

import android.view.View
import app.journal.melbevo2.JournalMelbeVoCell

/**
 * Открываем попап итоговых и аттестационных оценок
 */
internal class ShowFinalMarkPopup(
	private val fragment: JournalFragment
) : (JournalMelbeVoCell, View, String?, String) -> Unit {

	override fun invoke(
		cell: JournalMelbeVoCell,
		view: View,
		markValue: String?,
		periodName: String
	) {
		// No fast cell or position is given; the period name is passed as dateS.
		fragment.markEditPopup.show(
			fastCell = null,
			finalCell = cell,
			anchor = view,
			markType = markValue,
			cellPosition = null,
			dateS = periodName
		)
	}
}
