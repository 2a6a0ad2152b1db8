/*
 * Returns a composed document from the in-memory materials cache when call() runs, and throws
 * NoSource when none is stored.
 */
package app.materials.detail

import app.cache.memory.MaterialsMemoryCache
import java.util.concurrent.Callable
import ru.talrilix.school.library.library.core.repository.model.ComposedDocumentDTO
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage.NoSource

class ComposedDocumentLoader(
    private val cache: MaterialsMemoryCache,
    private val materialId: Long,
    type : String
) : Callable<ComposedDocumentDTO> {
    override fun call() : ComposedDocumentDTO {
        // The lookup key pairs materialId with "ComposedDocument", so an entry stored under
        // another type string is never found.
        val doc = cache.detailedByKey.getOrElse(
            key = Pair(
                materialId,
                "ComposedDocument"
            ),
            defaultValue = { throw NoSource("No material saved with id: $materialId") }
        )

        // A wrong-typed value gets the same NoSource as a missing key, so callers cannot tell the
        // two apart.
        if (doc is ComposedDocumentDTO) {
            return doc
        } else {
            throw NoSource(
                "No material saved with id: $materialId"
            )
        }
    }
}
