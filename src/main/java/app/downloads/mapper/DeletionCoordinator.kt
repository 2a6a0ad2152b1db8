package app.downloads.mapper

import app.book.loading.BookLoader
import app.downloads.interactor.DownloadInteractor
import app.downloads.repository.LoadedBasesRepository
import app.lesson.modal.ComponentLoadingManager
import io.reactivex.Observable
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.model.TextBook

/**
 * Groups the download interactor, component loading manager and downloaded-bases repository for
 * deletion work.
 */
class DeletionCoordinator(
    val downloadInteractor: DownloadInteractor,
    val downloaderFacade: ComponentLoadingManager,
    val downloadsRepository: LoadedBasesRepository
) {
    /**
     * The downloaded books: their DTOs, and the same books built with their loaded components.
     */
    fun getDownloadedMaterials(): Observable<Pair<List<BookDTO>, List<TextBook>>> =
        downloadInteractor.loadedBooks
            .map { it.second to BookLoader.LoadedMapper.apply(it) }
            .toObservable()

    /**
     * Deletes every component of the given books from the device.
     */
    fun delete(materials: List<TextBook>) {
        materials.forEach { book -> book.components.forEach(downloaderFacade::removeComponent) }
    }
}
