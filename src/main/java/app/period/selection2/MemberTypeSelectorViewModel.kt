package app.period.selection2

import app.resources.BaseViewModel

class MemberTypeSelectorViewModel : BaseViewModel<MemberTypeSelectorState>() {

	/**
	 * The state starts empty until the fragment renders its member types.
	 */
	public override var state = MemberTypeSelectorState()

	/**
	 * The state being rendered becomes the current state.
	 */
	override fun prepareState(state: MemberTypeSelectorState) {
	    this.state = state
	}

}
