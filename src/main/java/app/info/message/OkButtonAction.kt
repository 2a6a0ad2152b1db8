/*
 * Handles an OK tap by loading the page for the current messageShownIndex. It then hides the list
 * and clears the error, or stops the view model if isLastPage is set.
 */
package app.info.message

import androidx.core.view.isGone

class OkButtonAction(
    private val fragment: InfoMessageFragment
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.state.messageShownIndex.let {
            fragment.viewModel.loadPage(it)
            // isLastPage is read only after loadPage returns.
            if (!fragment.viewModel.state.isLastPage) {
                fragment.binding.infoMessageRecyclerView.isGone = true
                fragment.viewModel.clearError()
            } else {
                fragment.viewModel.stop()
            }
        }
    }
}
