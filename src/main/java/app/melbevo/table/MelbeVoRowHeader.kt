package app.melbevo.table

/**
 * Represents the data for a row header (subject name).
 *
 * @property subjectName The name of the subject.
 */
data class MelbeVoRowHeader(val subjectName: String)
