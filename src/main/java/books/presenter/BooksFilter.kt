/*
 * Maps search text to the matching subset of the presenter's cached materials for the search chain
 * in BooksFragment.
 */
package books.presenter

import io.reactivex.functions.Function
import ru.talrilix.school.library.homework.books.core.presenter.BooksPresenter
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class BooksFilter<T, R>( private val presenter: BooksPresenter) : Function<Any, Any> {
    override fun apply(name: Any): Any {
        val nameSequence = name as CharSequence
        return if (nameSequence.toString().isEmpty()) {
            presenter.materials
        } else {
            // Case-insensitive substring match on name or author; a null field never matches. For
            // example, "tol" keeps a book by "Leo Tolstoy". Empty text returns the full list, and
            // a null cache gives an empty list.
            presenter.materials?.filter {
                (it.name?.toLowerCase()?.contains(nameSequence.toString().toLowerCase()) == true) ||
                        (it.author?.toLowerCase()?.contains(nameSequence.toString().toLowerCase()) == true)
            }
        } ?: listOf<MaterialDTO>()
    }
}
