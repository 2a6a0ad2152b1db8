/*
 * Holds a school's id and name, and toString returns the name or an empty string.
 */
package app.school.report.model

class SchoolViewModel(val id: Int? = -1, val name: String? = "") {
    override fun toString(): String {
        return name ?: ""
    }
}
