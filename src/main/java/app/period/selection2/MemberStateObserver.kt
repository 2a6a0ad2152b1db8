/*
 * Pushes each emitted member-type state into the dialog's list and brings the fragment's selection
 * in line with it.
 */
package app.period.selection2

import androidx.lifecycle.Observer

class MemberStateObserver(private val fragment: PeriodSelectionFragment) : Observer<MemberTypeSelectorState> {

	override fun onChanged(state: MemberTypeSelectorState) {
		fragment.adapter.submitItems(state.memberTypes) { fragment.scrollToSelected() }

		// Only the first selected entry counts; with none, the previous selection stays.
		val index = state.memberTypes.indexOfFirst { it.isSelected }
		if (index > -1) {
			fragment.selectedIndex = index
			fragment.scrollToSelected()
			fragment.viewModel.state.selectedType = state.memberTypes[index]
		}
	}
}
