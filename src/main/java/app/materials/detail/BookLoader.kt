/*
 * Looks up a cached book in the in-memory materials cache and returns it from call(), turning
 * every miss into a NoSource exception.
 */
package app.materials.detail

import app.cache.memory.MaterialsMemoryCache
import java.util.concurrent.Callable
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage.NoSource

class BookLoader(
    private val cache: MaterialsMemoryCache,
    private val materialId: Long,
    type : String
) : Callable<BookDTO> {
    override fun call() : BookDTO {
        // The key is (materialId, "Book"); when no entry exists, the default lambda throws rather
        // than returning a fallback.
        val material = cache.detailedByKey.getOrElse(
            key = Pair(
                materialId,
                "Book"
            ),
            defaultValue = { throw NoSource("No material saved with id: $materialId") }
        )
        // An entry of another DTO type under this key throws the same NoSource as a missing one.
        if (material is BookDTO) {
            return material
        } else {
            throw NoSource(
                "No material saved with id: $materialId"
            )
        }
    }
}
