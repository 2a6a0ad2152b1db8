package app.cache.paging

import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

/** One page of a materials search: its number, the page size and the materials on it. */
data class MaterialsPage(
    val currentPage: Long,
    val totalEntriesPerPage: Long,
    val entriesPerPage: List<MaterialDTO?>,
)
