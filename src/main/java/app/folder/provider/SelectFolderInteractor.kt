package app.folder.provider

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject

/**
 * Announces the outcome of copying or adding a material to folders, so that screens showing
 * folders can refresh.
 */
class SelectFolderInteractor {
    private val eventsSubject = PublishSubject.create<FolderEvent>()

    /** Receives the folder ids the select-folder dialog confirms, for the screen that opened it. */
    var selectedFoldersSubject: SingleSubject<List<Long>>? = null

    val selectedFolders: Observable<FolderEvent>
        get() = eventsSubject

    fun complete() {
        eventsSubject.onNext(FolderEvent.Selected())
    }

    fun folderUpdateError(error: Throwable) {
        eventsSubject.onNext(FolderEvent.UpdateError(error))
    }
}
