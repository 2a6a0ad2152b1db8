/*
 * Fetches a game app from the in-memory materials cache on call(), failing with NoSource when it
 * is absent or stored as another type.
 */
package app.materials.detail

import app.cache.memory.MaterialsMemoryCache
import java.util.concurrent.Callable
import ru.talrilix.school.library.library.core.repository.model.GameAppDTO
import ru.talrilix.school.library.library.core.repository.source.local.MaterialsLocalStorage.NoSource

class GameAppLoader(
    private val cache: MaterialsMemoryCache,
    private val materialId: Long,
    type : String
) : Callable<GameAppDTO> {
    override fun call() : GameAppDTO {
        // The key is (materialId, "GameApp"); a missing key makes the default lambda throw instead
        // of yielding a value.
        val material = cache.detailedByKey.getOrElse(
            key = Pair(
                materialId,
                "GameApp"
            ),
            defaultValue = { throw NoSource("No material saved with id: $materialId") }
        )

        // Only a GameAppDTO is returned; any other stored object is treated like no entry at all.
        if (material is GameAppDTO) {
            return material
        } else {
            throw NoSource(
                "No material saved with id: $materialId"
            )
        }
    }
}
