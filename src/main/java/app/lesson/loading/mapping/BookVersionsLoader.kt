/*
 * Loads book version records for the ebook ids that key a map of id to version, then keeps only
 * the records matching that map's versions.
 */
package app.lesson.loading.mapping

import app.contacts.load.EmptyListSupplier
import app.contacts.load.MaterialIdsLoader
import app.auth.session.runIfNotEmptyOrElse
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.model.TextBook
import io.reactivex.Single
import io.reactivex.functions.Function

class BookVersionsLoader(private val modelHolder: LessonModelHolder) : Function<Map<String, String>, Single<List<TextBook>>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(it: Map<String, String>): Single<List<TextBook>> = (it
            .keys
            .map { id -> id.toLong() }
            .runIfNotEmptyOrElse(MaterialIdsLoader(modelHolder.repository), EmptyListSupplier) as Single<List<BookVersionDTO>>)
            .map(BookVersionFilter(it))
}
