/*
 * Sort options with integer codes; the empty companion lets extensions attach.
 */
package library.filters.model

enum class SortType(val type: Int) {

    BY_DATE(2),
    BY_RATING(1),
    BY_RELEVANCE(3);

    companion object
}
