/*
 * Turns a Retrofit response holding a list of materials into a MaterialsResponse. It reads the
 * paging counts from the response headers and stamps the current time as the load time.
 */
package app.factory.storage.source

import retrofit2.Response
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO
import app.cache.paging.MaterialsPage
import ru.talrilix.school.library.library.core.repository.response.MaterialsResponse

object MaterialsResponseMapper : (Response<List<MaterialDTO?>>) -> MaterialsResponse {
    override fun invoke(response: Response<List<MaterialDTO?>>): MaterialsResponse = response.run {
        val headers = raw().headers
        // A missing header becomes -1, and a header value that is not a number makes toLong throw
        // NumberFormatException.
        val entriesTotalCount = headers["X-Pagination-Total-Entries"]?.toLong() ?: -1
        val entriesPerPage = headers["X-Pagination-Per-Page"]?.toLong() ?: -1
        val currentPage = headers["X-Pagination-Current-Page"]?.toLong() ?: -1
        val totalPages = headers["X-Pagination-Per-Page"]?.toLong() ?: -1
        // A null body becomes an empty page.
        val entries = body() ?: emptyList()
        return@run MaterialsResponse(
            entriesTotalCount = entriesTotalCount,
            entriesPerPage = entriesPerPage,
            page = MaterialsPage(
                currentPage = currentPage,
                totalEntriesPerPage = totalPages,
                entriesPerPage = entries,
            ),
            firstPageLoadTime = System.currentTimeMillis(),
        )
    }
}
