/*
 * Drops the versions from a versions-and-books pair and keeps only the book list, as an RxJava
 * Function for map.
 */
package app.downloads.interactor

import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

internal object PairSecondMapper : Function<Pair<List<BookVersionDTO>, List<BookDTO>>, List<BookDTO>> {
    override fun apply(pair: Pair<List<BookVersionDTO>, List<BookDTO>>): List<BookDTO> {
        return pair.second
    }
}
