/*
 * Consumer for a Retrofit Result that looks up the viewed material in the in-memory materialsByKey
 * map, keyed by the id and type captured at construction.
 */
package app.materials.detail

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.repository.model.MaterialForMarkAsViewedDTO

class MaterialViewMarker(
    private val repository : DetailedMaterialRepository,
    private val viewedMaterial : MaterialForMarkAsViewedDTO
) : Consumer<retrofit2.adapter.rxjava2.Result<*>> {
    override fun accept(t: retrofit2.adapter.rxjava2.Result<*>?) {
        // The Result argument is never read; the key comes only from viewedMaterial.
        val materialId = viewedMaterial.materialId
        val materialType = viewedMaterial.materialType

        // Находит материал в кеше и только читает его счётчик просмотров
        repository.local.memory.materialsByKey[Pair(materialId, materialType)]
            ?.viewCount
            ?.toInt()
    }
}
