package app.folder.provider

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Announces the outcome of copying or adding a material to folders, so that screens showing
 * folders can refresh.
 */
class SelectFolderInteractor {
    private val eventsSubject = PublishSubject.create<FolderEvent>()

    val selectedFolders: Observable<FolderEvent>
        get() = eventsSubject

    fun complete() {
        eventsSubject.onNext(FolderEvent.Selected())
    }

    fun folderUpdateError(error: Throwable) {
        eventsSubject.onNext(FolderEvent.UpdateError(error))
    }
}
