/*
 * Holds one page number, its page size and the materials on it.
 */
package app.cache.paging

import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

data class Page(
    val page: Long,
    val perPage: Long,
    val materials: List<MaterialDTO>
)
