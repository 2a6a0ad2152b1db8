/*
 * Moxy view contract for a folder list screen. By default, AddToEndSingleStrategy keeps only the
 * latest call of each method and replays it when a view reattaches.
 */
package app.folder.ui

import app.folder.model.FolderViewModel
import app.ui.strategy.ReplaceSameTagStrategy
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface FolderView : MvpView {
    fun showFolders(folders: List<FolderViewModel>)
    fun showFoldersWithSelection(folders: List<FolderViewModel>, isRoot: Boolean)
    /**
     * OneExecutionStateStrategy runs the error once and does not replay it after the view is
     * recreated.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showError(message: String)

    fun showEmptyState()

    /**
     * This method and showApplyButton share the tag ENABLE_APPLY_BUTTON under
     * ReplaceSameTagStrategy.
     */
    @StateStrategyType(value = ReplaceSameTagStrategy::class, tag = "ENABLE_APPLY_BUTTON")
    fun enableApplyButton()

    @StateStrategyType(value = ReplaceSameTagStrategy::class, tag = "ENABLE_APPLY_BUTTON")
    fun showApplyButton()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun closeView()
}
