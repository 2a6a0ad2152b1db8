/*
 * Carries a category's id, title and description. Its toString returns the title, or an empty
 * string when the title is null.
 */
package app.school.report.model

class CategoryViewModel(val id: Int? = -1,
                        val title: String? = "",
                        val description: String? = "") {
    override fun toString(): String {
        return title ?: ""
    }
}
