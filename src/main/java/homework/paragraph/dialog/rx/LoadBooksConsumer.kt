/*
 * Handles the loaded book list, and an empty list shows the empty state. Otherwise it shows
 * loading and fetches paragraphs book by book. It then gathers them into one list, applies book
 * params on the io scheduler, and switches to the main thread to show the selection or an error.
 * Loading is hidden in every outcome.
 */
package homework.paragraph.dialog.rx

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class LoadBooksConsumer<T>(private val presenter: HomeworkParagraphDialogPresenter) :
    Consumer<T> {

    override fun accept(books: T) {
        books as List<MaterialDTO>
        if (books.isEmpty()) presenter.viewState.showEmpty()
        else {
            presenter.viewState.showLoading()
            if (books.isEmpty()) {
                presenter.viewState.hideLoading()
            } else {
                // toList emits once, after every book has finished. Failed books add no pairs, so
                // if all fail, ApplyBookParamsMapper stores an empty list.
                val disposable = Observable
                    .fromIterable<MaterialDTO>(books)
                    .concatMap(LoadBookMapper<MaterialDTO, Pair<BookParagraphDTO, MaterialDTO>>(presenter))
                    .toList()
                    .observeOn(presenter.schedulerProvider.getIoScheduler())
                    .map(ApplyBookParamsMapper<List<Pair<BookParagraphDTO, MaterialDTO>>, Unit>(presenter))
                    .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                    .doFinally(HideLoadingAction(presenter))
                    .subscribe(
                        ShowParagraphsConsumer<Unit>(presenter),
                        ShowSearchErrorConsumer<Throwable>(presenter)
                    )
                // The subscription is added to the presenter's compositeDisposable.
                presenter.compositeDisposable.add(disposable)
            }
        }
    }

}
