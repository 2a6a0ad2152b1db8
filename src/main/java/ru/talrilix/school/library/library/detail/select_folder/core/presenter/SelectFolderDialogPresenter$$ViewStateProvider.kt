/*
 * Moxy resolves this class by name from SelectFolderDialogPresenter and asks it for the view state
 * that records the dialog's view commands.
 */
package ru.talrilix.school.library.library.detail.select_folder.core.presenter

import app.folder.ui.FolderPathViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies FolderPathViewState as the view state for SelectFolderDialogPresenter.
 */
class `SelectFolderDialogPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return FolderPathViewState()
    }
}
