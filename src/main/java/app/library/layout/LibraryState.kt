package app.library.layout

/**
 * Holds the library's sort mode, filter and sort flags, and page size.
 */
class LibraryState(
    val mode: LibrarySortMode,
    val isFiltered: Boolean,
    val isSorted: Boolean,
    val pageSize: Int
) {
    companion object
}
