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
    var allFolders: List<FolderViewModel> = emptyList()
    var visibleFolders: List<FolderViewModel> = emptyList()
    var checkedFolders: List<FolderViewModel> = emptyList()
    var selectedIds: List<Long> = emptyList()
    var selectAll = false
    private val disposables = CompositeDisposable()

    override fun onFirstViewAttach() {
        updateView()
    }

    fun filterByParentId(checkedFolders: List<FolderViewModel>, parent: FolderViewModel): List<FolderViewModel> {
        // a parent id of -1 stands for the top level, whose folders carry no parent id
        val parentId = if (parent.id == -1L) null else parent.id
        return checkedFolders.filter { it.parentId == parentId }
    }

    /**
     * Only folders flagged selected contribute ids; an empty list or none selected gives an empty
     * list, and the input order is kept.
     */
    fun getCheckedIds(list: List<FolderViewModel>) = list.filter { it.selected }.map { it.id }.toList()

    /**
     * Any error closes the dialog right after the message, so the user must reopen it to retry.
     */
    private fun showError(error: Throwable) {
        viewState.showError(errorMessageFactory.describe(error))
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

    /** Opens the subfolders of [folder]: it joins the path and its children are shown. */
    fun folderExpand(folder: FolderViewModel) {
        checkedFolders = checkedFolders + folder
        visibleFolders = filterByParentId(allFolders, folder)
        updateView()
    }

    /** Goes back along the path to [folder] and shows its children. */
    fun onPathFolderClick(folder: FolderViewModel) {
        val index = checkedFolders.indexOfFirst { it.id == folder.id }
        if (index >= 0) checkedFolders = checkedFolders.subList(0, index + 1)
        visibleFolders = filterByParentId(allFolders, folder)
        updateView()
    }

    /**
     * Checks or unchecks [folder]; without multi-select a checked folder unchecks the others.
     */
    fun folderSelect(folder: FolderViewModel) {
        val selected = !folder.selected
        if (!selectAll && selected) {
            allFolders.forEach { it.selected = false }
        }
        allFolders.filter { it.id == folder.id }.forEach { it.selected = selected }
        folder.selected = selected
        selectedIds = getCheckedIds(allFolders)
        updateView()
    }

    /** Hands the checked folders to the screen that asked for them and closes the dialog. */
    fun foldersConfirmed() {
        selectFolderInteractor.selectedFoldersSubject?.onSuccess(getCheckedIds(allFolders))
        viewState.closeView()
    }

    /**
     * Disposing here cancels pending subscriptions so no callback reaches a destroyed view.
     */
    override fun onDestroy() {
        disposables.dispose()
    }
}
