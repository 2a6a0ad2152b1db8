/*
 * Declares the Moxy view contract for the compilation screen. It covers sections, folders,
 * compilations, cards, loading, empty and error states, and paging controls. By default each call
 * is kept in the view state under its method name, and the last one is replayed when a view
 * reattaches. Some methods use ReplaceSameTagStrategy with a shared tag, such as "show_content",
 * "page_loading" or "show_sections", so that paired show and hide calls are grouped.
 */
package app.library.view

import app.library.model.CompilationElement
import app.library.model.FolderElement
import app.library.model.LibraryCardViewModel
import app.ui.strategy.ReplaceSameTagStrategy
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface CompilationView : MvpView {

    /**
     * Shares the "show_sections" tag with showSections.
     */
    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "show_sections")
    fun showSectionsList()

    fun setRating(rating: Int)

    fun setCount(count: Int)

    fun setProgress(progress: Int)

    fun setPosition(position: Int)

    /**
     * Shares "page_loading" with hideLoading, so the loading indicator's show and hide calls fall
     * under one tag.
     */
    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "page_loading")
    fun showPageLoading()

    fun showEmpty()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "show_content")
    fun showContentLoaded()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "show_content")
    fun hideContent()

    fun clearFolders()

    fun setButtonsEnabled(nextEnabled: Boolean, prevEnabled: Boolean)

    fun hideRefresh()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "show_sections")
    fun showSections()

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "page_loading")
    fun hideLoading()

    fun setLoadingVisible(visible: Boolean)

    @StateStrategyType(ReplaceSameTagStrategy::class, tag = "show_content")
    fun showContent()

    fun showEmptyMessage()

    fun hideSections()

    fun showSubfolders(list: List<FolderElement>)

    fun showCompilations(list: List<CompilationElement>)

    fun showElements(list: List<LibraryCardViewModel>)

    /**
     * Under Moxy's AddToEndSingleStrategy a shared tag means that this call and
     * showCompilationTitle remove each other. Only the later of the two is replayed.
     */
    @StateStrategyType(AddToEndSingleStrategy::class, tag = "compilation")
    fun showCompilationView()

    @StateStrategyType(AddToEndSingleStrategy::class, tag = "compilation")
    fun showCompilationTitle(title: String)

    fun setSectionCount(currentSectionPosition: Int)

    fun showStartLessons(page: Int)

    /**
     * Delivered once and never replayed on reattach, so the title is not set again after a
     * configuration change.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTitle(title: String)

    fun showSectionsLoading()
    fun hideSectionsLoading()

    fun showError(message: String)

    fun setSelectedPosition(position: Int)

    fun showFolders(data: List<FolderElement>)

    fun resetSectionCount()

    fun setRefreshing(refreshing: Boolean)
}
