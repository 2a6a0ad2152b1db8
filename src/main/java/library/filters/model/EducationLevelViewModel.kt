/*
 * Education level row for display, with its checked state.
 */
package library.filters.model

data class EducationLevelViewModel(val id: Int, val name: String, val checked: Boolean)
