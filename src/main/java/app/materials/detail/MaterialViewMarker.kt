package app.materials.detail

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.repository.model.MaterialForMarkAsViewedDTO

class MaterialViewMarker(
    private val repository : DetailedMaterialRepository,
    private val viewedMaterial : MaterialForMarkAsViewedDTO
) : Consumer<c3.d0.a.c> {
    /**
     * The argument t is never used. The lookup key is a pair of the material's id and its type.
     */
    override fun accept(t: c3.d0.a.c?) {
        val materialId = viewedMaterial.materialId
        val materialType = viewedMaterial.materialType

        // Находит материал в кеше и только читает его счётчик просмотров
        repository.local.memory.materialsByKey[Pair(materialId, materialType)]
            ?.viewCount
            ?.toInt()
    }
}
