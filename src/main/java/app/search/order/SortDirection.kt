/*
 * Lists the two sort orders, each printed as its lowercase name.
 */
package app.search.order

enum class SortDirection {
    ASC,
    DESC;

    override fun toString(): String {
        return name.lowercase()
    }

    companion object
}
