package app.util

/**
 * Collection helpers for Java and Kotlin callers.
 */
object CollectionsHelper {

    /**
     * A set of the given items in their order; repeated items are kept once.
     */
    @JvmStatic
    fun <T> asSet(vararg items: T): Set<T> = linkedSetOf(*items)
}
