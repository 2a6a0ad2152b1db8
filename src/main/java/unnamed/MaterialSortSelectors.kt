package unnamed

import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

/** The values the in-memory material search sorts by (see MaterialsMemoryCache.MaterialComparator). */
object MaterialSortSelectors {
    val DEFAULT: (MaterialDTO) -> Long? = { it.id }
    val NAME: (MaterialDTO) -> String? = { it.name }
    val DATE_CREATE: (MaterialDTO) -> String? = { it.createdAt }
    val DATE_MODIFY: (MaterialDTO) -> String? = { it.updatedAt }
}
