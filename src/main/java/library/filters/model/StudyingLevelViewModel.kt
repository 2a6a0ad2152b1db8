/*
 * Studying level row for display, with its checked state.
 */
package library.filters.model

data class StudyingLevelViewModel(val id: Int, val name: String, val checked: Boolean)
