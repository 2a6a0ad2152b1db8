package library.bookupdate.core.model

/**
 * One textbook in the update dialog with the ids of its components that have newer versions.
 */
data class TextBookViewModel(
    val id: Long,
    val coverUrl: String?,
    val name: String?,
    val authors: String?,
    val componentIds: List<Long>,
    val isSelected: Boolean = false
)
