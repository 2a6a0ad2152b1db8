package ru.talrilix.school.library.library.core.repository.response

import app.cache.paging.MaterialsPage

/**
 * A materials search result: the total count and page size (from the X-Pagination headers, or
 * counted by the in-memory search), the page itself and when the first page was loaded.
 */
data class MaterialsResponse(
    val entriesTotalCount: Long,
    val entriesPerPage: Long,
    val page: MaterialsPage,
    val firstPageLoadTime: Long,
)
