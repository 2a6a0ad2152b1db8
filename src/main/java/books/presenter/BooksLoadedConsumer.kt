/*
 * Stores a loaded book list as the presenter cache that BooksFilter searches, then shows the list
 * and hides the spinner.
 */
package books.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.books.core.presenter.BooksPresenter
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class BooksLoadedConsumer<T>( private val presenter: BooksPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        presenter.materials = t as List<MaterialDTO>
        presenter.viewState.showBooks(presenter.materials ?: listOf())
        presenter.viewState.hideLoading()
    }
}
