package app.search

/**
 * How MaterialsLocalStorage answers a materials request.
 */
open class CacheStrategyRequest(val strategy: CacheStrategy) {
    override fun toString(): String = "CacheStrategyRequest(strategy=$strategy)"
}
