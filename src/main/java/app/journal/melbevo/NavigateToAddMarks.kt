/*
 * Opens the add-marks screen for a tapped journal cell through the view model's Cicerone
 * navigator. The cell is handed to the fragment creator.
 */
package app.journal.melbevo

import app.journal.addmarks.AddMarksFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.navigation.AddMarksFragmentCreator
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell

internal class NavigateToAddMarks(
	private val viewModel: JournalViewModel
) : (JournalNormalCell) -> Unit {

	override fun invoke(cell: JournalNormalCell) {
		// With clearContainer set to true, Cicerone replaces the container's content instead of
		// adding on top of it.
		viewModel.navigator.navigateTo(
			FragmentScreen(
				key = AddMarksFragment::class.java.name,
				fragmentCreator = AddMarksFragmentCreator(cell),
				clearContainer = true
			)
		)
	}
}
