package app.downloads.mapper

import app.downloads.interactor.DownloadInteractor
import app.downloads.repository.LoadedBasesRepository
import app.lesson.modal.ComponentLoadingManager

/**
 * Groups the download interactor, component loading manager and downloaded-bases repository for
 * deletion work.
 */
class DeletionCoordinator(
    val downloadInteractor: DownloadInteractor,
    val downloaderFacade: ComponentLoadingManager,
    val downloadsRepository: LoadedBasesRepository
)
