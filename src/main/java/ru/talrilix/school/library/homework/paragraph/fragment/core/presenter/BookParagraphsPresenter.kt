/*
 * Drives a Moxy paragraph picker for a book. loadBook fetches the table of contents and hands it,
 * with this presenter, to BookLoadConsumer. bindTextChanges filters whatever is held in
 * paragraphs. toggleSelection sorts the view's ticks into an added set (uniqueParagraphs) and a
 * removed set (seenParagraphs), and updateParagraphs passes both to the view. All subscriptions
 * share one CompositeDisposable, which is disposed in onDestroy.
 */
package ru.talrilix.school.library.homework.paragraph.fragment.core.presenter

import android.annotation.SuppressLint
import app.errors.ErrorDescriber
import app.homework.book.MaterialBookInteractor
import app.homework.paragraph.view.BookParagraphsView
import app.scheduler.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import app.auth.session.retryObservableOnSslError
import app.homework.paragraphs.BookParams
import app.homework.paragraph.presenter.callback.BookLoadConsumer
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.homework.core.model.ParagraphDTO
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

@InjectViewState
class BookParagraphsPresenter(
    private val interactor: MaterialBookInteractor,
    private val schedulerProvider: SchedulerProvider,
    val errorMessageFactory: ErrorDescriber
) : MvpPresenter<BookParagraphsView>() {

    /**
     * Search filters this list, and an empty query returns this same list object rather than a
     * copy.
     */
    var paragraphs: MutableList<ParagraphDTO> = ArrayList()
    val uniqueParagraphs = mutableSetOf<ParagraphDTO>()
    val seenParagraphs = mutableSetOf<ParagraphDTO>()
    private val compositeDisposable = CompositeDisposable()

    // A paragraph matches if its title or any nested element matches the query.
    @SuppressLint("DefaultLocale")
    private fun matchesQuery(paragraph: ParagraphDTO, query: String): Boolean {
        // Both sides are lowercased with the default locale, so the match ignores case; a null
        // title never matches.
        val inTitle = paragraph.title?.lowercase(Locale.getDefault())
            ?.contains(query.lowercase(Locale.getDefault())) == true
        return inTitle || paragraph.elements.any { matchesQuery(it, query) }
    }

    fun bindTextChanges(textChanges: Observable<CharSequence>) {
        // The debounce waits for 250 ms of quiet, so fast typing gives one filter pass for the
        // last text. Only top-level entries are returned, and an entry is kept when any nested
        // element matches.
        textChanges
            .debounce(250, TimeUnit.MILLISECONDS)
            .map { searchQuery ->
                val query = searchQuery.toString()
                if (query.isEmpty()) paragraphs else paragraphs.filter { matchesQuery(it, query) }
            }
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe { viewState.showParagraphs(it) }
            .also { compositeDisposable.add(it) }
    }

    /** The table of contents of the book; its top-level paragraphs are shown. */
    fun loadBook(book: BookParams) {
        viewState.showLoading()
        // The contents are requested by the id joined to the version, so eBookId "12" with version
        // 3 gives "12.3".
        interactor.service.getBookToc(book.eBookId + "." + book.version)
            .retryObservableOnSslError()
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(BookLoadConsumer<Any>(this, book), {
                viewState.hideLoading()
                viewState.showError(errorMessageFactory.describe(it))
            })
            .also { compositeDisposable.add(it) }
    }

    /**
     * A ticked paragraph counts as added, an unticked one as removed; ticking it back undoes
     * either.
     */
    fun toggleSelection(paragraph: ParagraphDTO, isInBook: Boolean) {
        // Each call moves the paragraph out of one set and into the other, so afterwards it is in
        // exactly one. For example, unticked and then ticked, it ends in uniqueParagraphs only.
        if (isInBook) {
            seenParagraphs.remove(paragraph)
            uniqueParagraphs.add(paragraph)
        } else {
            uniqueParagraphs.remove(paragraph)
            seenParagraphs.add(paragraph)
        }
    }

    /** Hands the paragraphs added and removed on this screen to the view. */
    fun updateParagraphs() {
        viewState.updateSelection(uniqueParagraphs.toList(), seenParagraphs.toList())
    }

    override fun onDestroy() {
        super.onDestroy()
        // After dispose, anything added later is disposed at once, so later loads or bindings are
        // cancelled straight away.
        compositeDisposable.dispose()
    }
}
