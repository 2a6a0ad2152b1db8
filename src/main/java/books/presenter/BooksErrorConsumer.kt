/*
 * Handles a failed book load. It stops the spinner, turns the throwable into a message via
 * errorMessageFactory, logs it under the BooksPresenter tag and shows it to the user.
 */
package books.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.homework.books.core.presenter.BooksPresenter

class BooksErrorConsumer<T>( private val presenter: BooksPresenter) : Consumer<Any> {
    override fun accept(throwable: Any) {
        presenter.viewState.hideLoading()
        presenter.viewState.showError(
                presenter.errorMessageFactory.describe(throwable as Throwable).also {
                    Tags.e(it, throwable, "BooksPresenter")
                }
        )
    }

}
