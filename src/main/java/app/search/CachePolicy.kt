package app.search

/**
 * Answer from the page cache while the cached page is younger than [maxAge] milliseconds.
 */
class CachePolicy(val maxAge: Long = DEFAULT_MAX_AGE) : CacheStrategyRequest(CacheStrategy.CACHE) {
    override fun toString(): String = "CachePolicy(maxAge=$maxAge)"

    companion object {
        /** Five minutes. */
        const val DEFAULT_MAX_AGE: Long = 5 * 60 * 1000L
    }
}
