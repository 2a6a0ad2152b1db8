/*
 * Subject row for display whose toString returns only the name.
 */
package library.filters.model

data class SubjectViewModel(
    val id: Int,
    val name: String,
    val checked: Boolean
) {

    override fun toString(): String {
        return name
    }
    
}
