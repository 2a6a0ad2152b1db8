/*
 * RxJava subscribe hook that switches the presenter's view into the loading state as soon as a
 * subscription is made.
 */
package app.book.presenter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.book_content.presenter.BookContentPresenter

class ContentLoadingConsumer(
    private val presenter: BookContentPresenter
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        presenter.viewState.setLoading(true)
    }
}
