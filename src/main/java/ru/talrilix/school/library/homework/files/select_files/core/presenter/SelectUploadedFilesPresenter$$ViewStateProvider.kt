/*
 * Supplies the view state for SelectUploadedFilesPresenter, returning a fresh
 * AttachmentSelectViewState from each getViewState call.
 */
package ru.talrilix.school.library.homework.files.select_files.core.presenter

import app.attachments.select.AttachmentSelectViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SelectUploadedFilesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return AttachmentSelectViewState()
    }

}
