package app.downloads.repository

import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.BookDTO

/**
 * Supplies an empty book list, the fallback when no book ids remain.
 */
internal object EmptyListSupplier : () -> Single<List<BookDTO>> {
    override fun invoke() = Single.just(emptyList<BookDTO>())
}
