/*
 * Callable that reads one book by id from the in-memory materials cache; it fails with NoSource
 * when nothing usable is stored.
 */
package app.factory.storage

import app.cache.memory.MaterialsMemoryCache
import base.app.util.common.CommonUtils
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage
import java.util.concurrent.Callable

class BookFetchTask(
    private val repository: MaterialsMemoryCache,
    private val id: Long,
    @Suppress("UNUSED_PARAMETER") materialType: String
) : Callable<BookDTO> {

    override fun call(): BookDTO {
        // The lookup key is always "Book", and the material type argument is ignored. A null
        // result and a non-BookDTO entry both reach the throw, which lets BookResolver fall back
        // to the server.
        val material = CommonUtils.getFromPairMap(id, "Book", repository.detailedByKey) as DetailedMaterial?
        if (material is BookDTO) return material
        else throw MaterialsLocalStorage.NoSource("No material saved with id: $id")
    }
}
