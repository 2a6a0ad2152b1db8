/*
 * Provides a test specification from the in-memory materials cache when called, so a
 * Callable-based caller gets either the DTO or a NoSource exception.
 */
package app.materials.detail

import app.cache.memory.MaterialsMemoryCache
import java.util.concurrent.Callable
import ru.talrilix.school.library.library.core.repository.model.TestSpecificationDTO
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage.NoSource

class TestSpecificationLoader(
    private val cache: MaterialsMemoryCache,
    private val materialId: Long,
    type : String
) : Callable<TestSpecificationDTO> {
    override fun call() : TestSpecificationDTO {
        // The lookup uses the pair (materialId, "TestSpecification"); with no entry, the default
        // lambda throws NoSource at once.
        val material = cache.detailedByKey.getOrElse(
            key = Pair(
                materialId,
                "TestSpecification"
            ),
            defaultValue = { throw NoSource("No material saved with id: $materialId") }
        )

        // The type check guards against a different DTO stored under this key, which raises the
        // same NoSource as a miss.
        if (material is TestSpecificationDTO) {
            return material
        } else {
            throw NoSource(
                "No material saved with id: $materialId"
            )
        }
    }
}
