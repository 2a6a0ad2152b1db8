/*
 * Holds the current selector state for the loaders. At construction it is a loading state, which
 * is rendered immediately. Each prepareState call replaces it, so state always returns the most
 * recently stored snapshot.
 */
package app.period.selection

import app.chat.data.SchoolRepository
import app.resources.BaseViewModel

class ExtraFilterSelectorViewModel(
    val networkRepository: SchoolRepository
) : BaseViewModel<ExtraFilterSelectorState>() {

    override fun prepareState(state: ExtraFilterSelectorState) {
        _state = state as ExtraFilterSelectorState
    }

    private var _state: ExtraFilterSelectorState = ExtraFilterSelectorState(isLoading = true).also { render(it) }

    public override val state: ExtraFilterSelectorState
        get() = _state
}
