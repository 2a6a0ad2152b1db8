/*
 * Passes the chosen grade mode straight to the fragment's setJournalMode.
 */
package app.journal.melbevo

import app.lesson.types.GradeMode

/**
 * При переключении режима журнала
 */
internal class OnJournalModeChanged(
	private val fragment: JournalFragment
) : (GradeMode) -> Unit {

	override fun invoke(journalMode: GradeMode) {
		fragment.setJournalMode(journalMode)
	}
}
