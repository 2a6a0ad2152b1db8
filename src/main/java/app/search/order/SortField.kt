/*
 * Lists the sortable fields; each prints as its lowercase name, so AVERAGE_RATING prints as
 * average_rating.
 */
package app.search.order

enum class SortField {
    UPDATED_AT,
    TITLE_SORT,
    CREATED_AT,
    AVERAGE_RATING,
    RELEVANCE;

    override fun toString(): String {
        return name.lowercase()
    }

    companion object
}
