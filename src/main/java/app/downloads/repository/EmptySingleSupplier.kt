package app.downloads.repository

import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

/**
 * Supplies an empty version list, the fallback loadEbooks uses for empty ids.
 */
object EmptySingleSupplier : () -> Single<List<BookVersionDTO>> {
    override fun invoke(): Single<List<BookVersionDTO>> {
        return Single.just(emptyList())
    }
}
