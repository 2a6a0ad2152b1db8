/*
 * Defers a lookup of one textbook in the in-memory cache by id until call runs, and throws
 * NoSource when nothing is stored under that id.
 */
package app.cache.memory

import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage
import ru.talrilix.school.library.model.TextBook
import java.util.concurrent.Callable

class TextBookByIdCallable(
    val cache: MaterialsMemoryCache,
    val id: Long
) : Callable<TextBook> {

    override fun call(): TextBook =
        cache.textBooksById[id] ?: throw MaterialsLocalStorage.NoSource("No TextBook saved with id: $id")

}
