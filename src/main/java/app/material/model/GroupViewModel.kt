/*
 * Names a group by id, name and order; its text form is the name only.
 */
package app.material.model

data class GroupViewModel(
    val id: Int,
    val name: String,
    val order: Int
) {
    override fun toString(): String {
        return name
    }
}
