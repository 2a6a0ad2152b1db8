/*
 * Holds a page of materials with its cache timestamp in milliseconds.
 */
package app.cache.paging

class CachedPage(
    val id: Long,
    perPage: Long,
    val page: Page,
    val cachedAt: Long
)
