/*
 * Loads a subject's books and paragraphs for a dialog and narrows them by search text. load starts
 * the request, and LoadBooksConsumer and ShowLoadErrorConsumer handle its outcome. attachListener
 * feeds debounced text through FilterParagraphsMapper to ShowListConsumer. Both subscriptions live
 * in compositeDisposable until onDestroy, while filterElements and elementMatches prune a
 * TreeElement tree in place against a query.
 */
package ru.talrilix.school.library.homework.paragraph.dialog.core.presenter

import app.errors.ErrorDescriber
import app.homework.book.MaterialBookInteractor
import app.homework.paragraphs.TreeElement
import app.journal.homework.paragraph.params.ParagraphParams
import app.books.view.ParagraphDialogView
import app.scheduler.SchedulerProvider
import homework.paragraph.dialog.rx.FilterParagraphsMapper
import homework.paragraph.dialog.rx.LoadBooksConsumer
import homework.paragraph.dialog.rx.ShowListConsumer
import homework.paragraph.dialog.rx.ShowLoadErrorConsumer
import homework.paragraph.dialog.rx.ShowSearchErrorConsumer
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

@InjectViewState
class HomeworkParagraphDialogPresenter(
        val interactor: MaterialBookInteractor,
        val schedulerProvider: SchedulerProvider,
        val errorMessageFactory: ErrorDescriber
) : MvpPresenter<ParagraphDialogView>() {

    var params: ParagraphParams? = null

    @Volatile var bookParagraphs: List<BookParagraphDTO> = emptyList()

    val compositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        compositeDisposable.dispose()
    }

    /**
     * Loads the subject's books, then each book's paragraphs; LoadBooksConsumer shows them or the
     * empty state. Without params there is no subject, so the dialog shows the empty state.
     */
    fun load(params: ParagraphParams?) {
        this.params = params
        if (params == null) {
            viewState.showEmpty()
            return
        }
        viewState.showLoading()
        // The subject id is sent in its string form; the request runs on the IO scheduler and its
        // result reaches the consumers on the main thread.
        compositeDisposable.add(interactor.getMaterials(params.subjectId.toString())
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(LoadBooksConsumer<List<MaterialDTO>>(this), ShowLoadErrorConsumer<Throwable>(this)))
    }

    /** Each search text, once typing pauses, filters the loaded books and shows the result. */
    fun attachListener(textChanges: Observable<CharSequence>) {
        // Debounce waits until 300 ms pass without a new change, so typing "alg" quickly yields
        // one filter pass for "alg" rather than three.
        compositeDisposable.add(textChanges
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(schedulerProvider.getComputationScheduler())
                .map(FilterParagraphsMapper<CharSequence, List<BookParagraphDTO>>(this))
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(ShowListConsumer<List<BookParagraphDTO>>(this), ShowSearchErrorConsumer<Throwable>(this)))
    }

    /**
     * Case-insensitive substring test using the default locale; a null title never matches, while
     * an empty query matches any non-null title.
     */
    fun elementMatches(element: TreeElement, query: String): Boolean {
        return (element.elementTitle?.toLowerCase()?.contains(query.toLowerCase()) == true)
    }

    /** Recursively drops children that neither match the query nor contain elements. */
    fun filterElements(element: TreeElement, query: String) {
        // A matching element keeps its whole subtree untouched.
        if (elementMatches(element, query)) return
        val children = element.elementChildren
        if (children != null) {
            // Children are filtered depth-first before this level is pruned.
            for (child in children) {
                filterElements(child, query)
            }
            if (elementMatches(element, query)) return
            var i = children.size
            // Walking from the end keeps the indices of unvisited children valid after removeAt.
            // Example: for query "alg" under "Math" with childless "Geometry" and "Algebra",
            // Geometry is removed and Algebra stays; a non-matching child stays whenever its
            // elements list is non-empty.
            while (--i >= 0) {
                val child = children[i]
                if (elementMatches(child, query)
                        || child.elements.size > 0) continue
                (children as MutableList).removeAt(i)
            }
        }
    }

}
