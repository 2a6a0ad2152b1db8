/*
 * Defers a lookup of one material in the in-memory cache until call runs. The id and type pair
 * must match the key used when indexing, or NoSource is thrown.
 */
package app.cache.memory

import ru.talrilix.school.library.library.core.repository.model.MaterialDTO
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage
import java.util.concurrent.Callable

class MaterialByIdCallable(
    val cache: MaterialsMemoryCache,
    val id: Long,
    val type: String
) : Callable<MaterialDTO> {

    override fun call(): MaterialDTO =
        cache.materialsByKey[id to type]
            ?: throw MaterialsLocalStorage.NoSource("No material saved with id: $id")


}
