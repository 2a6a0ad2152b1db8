/*
 * Holds a selection of uploaded files and a container for Rx subscriptions on the file selection
 * screen. On destroy the container is cleared, which disposes its subscriptions but, unlike
 * dispose, leaves it able to accept new ones.
 */
package ru.talrilix.school.library.homework.files.select_files.core.presenter

import app.errors.ErrorDescriber
import app.attachments.factory.UploadDependencies
import app.attachments.select.SelectUploadedFilesView
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.mvp.models.AttachmentDTO

@InjectViewState
class SelectUploadedFilesPresenter(
    val interactor: UploadDependencies,
    val schedulerProvider: SchedulerProvider,
    val errorMessageFactory: ErrorDescriber
) : MvpPresenter<SelectUploadedFilesView>() {

    val disposables = CompositeDisposable()
    var selectedFiles: MutableList<AttachmentDTO>? = null
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}
