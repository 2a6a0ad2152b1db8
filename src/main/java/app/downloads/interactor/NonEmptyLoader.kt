/*
 * Calls the wrapped loader only for a non-empty list. An empty list yields at once a pair of two
 * empty lists, typed as Single<Any>, and the loader is never called.
 */
package app.downloads.interactor

import io.reactivex.Single
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

internal class NonEmptyLoader(private val loader: (Collection<*>) -> Single<Any>) : Function<List<*>, Single<Any>> {
    override fun apply(components: List<*>): Single<Any> {
        return if (components.isNotEmpty()) {
            loader(components)
        } else {
            Single.just(Pair(emptyList<BookVersionDTO>(), emptyList<Any>()))
        }
    }
}
