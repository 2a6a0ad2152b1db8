package app.library.layout

/**
 * How the folders row is drawn: the folder item layout, whether it has several columns, whether
 * it is expanded, and its column count.
 */
class LibraryState(
    val resId: Int,
    val isMultiColumnLayout: Boolean,
    val isExpanded: Boolean,
    val columnCount: Int
) {
    companion object
}
