/*
 * Shows a filtered list without changing presenter.materials, so clearing the search brings back
 * the full cached list.
 */
package books.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.books.core.presenter.BooksPresenter
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class FilteredBooksConsumer<T>( private val presenter: BooksPresenter) : Consumer<Any> {
    override fun accept(materials: Any) {
        presenter.viewState.showBooks(materials as List<MaterialDTO>)
    }

}
