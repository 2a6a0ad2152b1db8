/*
 * Maps a material to the search tags indexed for it in the task's memory cache, keyed by id and
 * type. A material that was never indexed gives an empty list.
 */
package app.cache.memory

import app.search.MaterialsPageRequest
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

/**
 * Вспомогательный класс для получения тегов по материалу
 */
internal class TagsForMaterialMapper(
    context: SearchContext,
    val task: MaterialSearchTask,
    cacheKey: MaterialsPageRequest
) : (MaterialDTO) -> List<String> {

    override fun invoke(material: MaterialDTO): List<String> =
        task.memory.tagsByKey[material.id to (material.type ?: "")] ?: emptyList()
}
