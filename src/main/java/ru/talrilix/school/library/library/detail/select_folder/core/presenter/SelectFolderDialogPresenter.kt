package ru.talrilix.school.library.library.detail.select_folder.core.presenter

import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import app.errors.ErrorDescriber
import app.folder.provider.SelectFolderInteractor as AppSettings
import app.folder.ui.FolderView
import app.folder.model.FolderViewModel
import app.scheduler.SchedulerProvider

/**
 * Keeps the full, visible and checked folder lists plus selected ids; all start empty, so the
 * first view shows nothing selected.
 */
@InjectViewState
class SelectFolderDialogPresenter(
    private val selectFolderInteractor: AppSettings,
    private val schedulerProvider: SchedulerProvider,
    private val errorMessageFactory: ErrorDescriber
): MvpPresenter<FolderView>() {
    private var allFolders: List<FolderViewModel> = emptyList()
    private var visibleFolders: List<FolderViewModel> = emptyList()
    private var checkedFolders: List<FolderViewModel> = emptyList()
    private var selectedIds: List<Long> = emptyList()
    private var selectAll = false
    private val disposables = CompositeDisposable()

    override fun onFirstViewAttach() {
        updateView()
    }

    private fun filterByParentId(checkedFolders: List<FolderViewModel>, parent: FolderViewModel): List<FolderViewModel> {
        // a parent id of -1 stands for the top level, whose folders carry no parent id
        val parentId = if (parent.folderId == -1L) null else parent.folderId
        return checkedFolders.filter { it.parentId == parentId }
    }

    /**
     * Only folders flagged selected contribute ids; an empty list or none selected gives an empty
     * list, and the input order is kept.
     */
    private fun getCheckedIds(list: List<FolderViewModel>) = list.filter { it.selected }.map { it.folderId }.toList()

    /**
     * Any error closes the dialog right after the message, so the user must reopen it to retry.
     */
    private fun showError(error: Throwable) {
        viewState.showError(errorMessageFactory.getErrorMessage(error))
        viewState.closeView()
    }

    /**
     * The apply button is shown when select-all is on or at least one visible folder is selected;
     * otherwise enableApplyButton is called instead.
     */
    private fun updateView() {
        viewState.showFolders(checkedFolders)
        viewState.showFoldersWithSelection(visibleFolders, selectAll)
        when {
            selectAll -> viewState.showApplyButton()
            visibleFolders.any { it.selected } -> viewState.showApplyButton()
            else -> viewState.enableApplyButton()
        }
    }

    /**
     * Disposing here cancels pending subscriptions so no callback reaches a destroyed view.
     */
    override fun onDestroy() {
        disposables.dispose()
    }
}
