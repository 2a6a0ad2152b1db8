/*
 * Supplies the view state for HomeworkUploadPresenter, returning a new AttachmentUploadViewState
 * each time getViewState is called.
 */
package ru.talrilix.school.library.homework.files.upload.core.presenter

import app.attachments.upload.AttachmentUploadViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HomeworkUploadPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return AttachmentUploadViewState()
    }

}
