package app.cache.memory

import app.search.MaterialsPageRequest
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

/**
 * Вспомогательный класс для получения тегов по материалу
 */
class TagsForMaterialMapper(
    domain: Domain,
    val storage: MaterialsMemoryStorage,
    request: MaterialsPageRequest
) : (MaterialDTO) -> List<String> {

    override fun invoke(material: MaterialDTO): List<String> =
        storage.cache.tagsByKey[material.id to material.type] ?: emptyList()
}
