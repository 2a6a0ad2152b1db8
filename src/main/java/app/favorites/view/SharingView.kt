/*
 * Declares the commands a presenter sends to a Moxy view for the folder list, progress, messages
 * and closing. Commands marked AddToEndSingleStrategy stay in the view state, only the latest call
 * per command, and are replayed when a view attaches again. OneExecutionStateStrategy commands are
 * queued until a view is attached, applied once and then dropped.
 */
package app.favorites.view

import app.folder.model.FolderViewModel
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface SharingView : MvpView {

    /**
     * The four visibility and enabled flags use this strategy, so the last value sent survives
     * view recreation.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCopyButtonEnabled(enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setListVisible(enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProgressVisible(visible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setEmptyStateVisible(visible: Boolean)

    /**
     * From here on every command is one-shot, so a recreated view does not repeat a message, error
     * or close it already handled.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideLoading()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFolders(folders: Collection<FolderViewModel>, requestFocus: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateFolders(folders: Collection<FolderViewModel>, requestFocus: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFolderLoading()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEmptyState()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSuccess()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFolderName(name: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideContent()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeScreen()

    /** Adding the material to a favourite folder failed. */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSharingError()

    /** Removing the material from a favourite folder failed. */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoadingError()
}
