package app.lesson.loading.mapping

import app.contacts.load.EmptyListSupplier
import app.contacts.load.MaterialIdsLoader
import app.auth.session.runIfNotEmptyOrElse
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.model.TextBook
import io.reactivex.Single as m
import io.reactivex.functions.Function as g

/**
 * Loads materials for the keys of the changed-version map and then filters them against that same
 * map.
 */
class BookVersionsLoader(private val modelHolder: LessonModelHolder) : g<Map<String, String>, m<List<TextBook>>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(it: Map<String, String>): m<List<TextBook>> = (it
            .keys
            .map { id -> id.toLong() }
            .runIfNotEmptyOrElse(MaterialIdsLoader(modelHolder.repository), EmptyListSupplier) as m<List<BookVersionDTO>>)
            .map(BookVersionFilter(it))
}
