package app.search

/**
 * Where a materials request may be answered from: the page cache (under a [CachePolicy]) or
 * the in-memory list of every material seen so far.
 */
enum class CacheStrategy {
    CACHE,
    MEMORY
}
