/*
 * Update-scan step in MainScreenPresenter's book stream. A scan runs only when the session holder
 * exists and is not yet marked loaded; otherwise an empty map is emitted at once. The scan runs
 * the collector on the single scheduler over the given books. UpdatesMapper turns its
 * component-to-version maps into component lists per book, and on success the session is handed to
 * LoadedFlagSetter.
 */
package ru.talrilix.school.library.main.presenter

import app.lesson.modal.TextbookUpdateChecker as BookUpdatesScanner
import app.book.loading.BookLoader
import app.book.loading.LoadedFlagSetter
import app.book.loading.UpdatesMapper
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent

class ScanUpdatesMapper(private val interactor: BookLoader) :
        Function<List<TextBook>, SingleSource<out Map<TextBook, List<TextbookComponent>>>> {
    @Throws(Exception::class)
    override fun apply(books: List<TextBook>): SingleSource<out Map<TextBook, List<TextbookComponent>>> {
        val session = interactor.baseUpdateReceiver.dataProvider.holder
        // For example, a null holder or one already loaded gives Single.just(emptyMap()), which
        // the presenter only logs.
        return if (session != null && !session.loaded) {
            val baseUpdateReceiver = interactor.baseUpdateReceiver
            val scanner = baseUpdateReceiver.bookUpdatesScanner
            Tags.d("Проверяем актуальность загруженных баз.", Throwable(), "BASES_DOWNLOADING")
            Single.fromCallable(BookUpdatesScanner.UpdatableComponentsCollector(scanner.dataProvider, scanner.bookContentProvider, books))
                    .subscribeOn(scanner.schedulerProvider.getSingleScheduler())
                    .map {
                        // Both casts check only that the value is a Map, since its key and value
                        // types are erased at runtime.
                        @Suppress("UNCHECKED_CAST")
                        val updates = it as Map<TextBook, Map<TextbookComponent, TextbookComponent.TextbookComponentVersion>>
                        @Suppress("UNCHECKED_CAST")
                        (UpdatesMapper.apply(updates) as Map<TextBook, List<TextbookComponent>>)
                    }
                    .doOnSuccess(LoadedFlagSetter(session))
        } else {
            Single.just(emptyMap())
        }
    }
}
