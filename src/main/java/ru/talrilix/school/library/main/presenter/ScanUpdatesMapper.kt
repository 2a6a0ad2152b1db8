package ru.talrilix.school.library.main.presenter

import app.core.BookUpdatesScanner
import app.book.loading.BookLoader
import app.book.loading.LoadedFlagSetter
import app.main.interactor.UpdatesFilter
import app.book.update.FunctionConsumer
import app.updates.UpdatesHandler
import app.book.loading.UpdatesMapper
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.TextBook

/**
 * Scans loaded books for newer base versions, at most once per session.
 */
class ScanUpdatesMapper(private val interactor: BookLoader) :
        Function<List<TextBook>, SingleSource<out Map<Long, List<TextBook>>>> {
    @Throws(Exception::class)
    override fun apply(books: List<TextBook>): SingleSource<out Map<Long, List<TextBook>>> {
        val session = interactor.sessionHolder.session
        // Scanning runs only when a session exists and is not yet marked loaded; otherwise an
        // empty map means no updates.
        return if (session != null && !session.isLoaded) {
            val baseUpdateReceiver = interactor.baseUpdateReceiver
            val scanner = baseUpdateReceiver.bookUpdatesScanner
            Tags.d("Проверяем актуальность загруженных баз.", Throwable(), "BASES_DOWNLOADING")
            // The scan runs on the scanner's own single scheduler, away from the caller's thread.
            Single.fromCallable(BookUpdatesScanner.ScanCallable(scanner.fileStorage, scanner.versionsRepository, books))
                    .subscribeOn(scanner.schedulerProvider.commonSingle())
                    .doOnSuccess(FunctionConsumer(UpdatesHandler(baseUpdateReceiver)))
                    .map(UpdatesMapper(baseUpdateReceiver))
                    .map(UpdatesFilter)
                    .doOnSuccess(LoadedFlagSetter(session))
        } else {
            Single.just(emptyMap())
        }
    }
}
