/*
 * Pairs a subject and education level with its list of kes entries.
 */
package app.material.model

data class EducationAreaViewModel(
    val id: Long,
    val subjectName: String,
    val educationLevelName: String,
    val kesses: List<KesViewModel>
)
