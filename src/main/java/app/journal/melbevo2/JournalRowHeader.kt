/*
 * Describes a journal row header by row id, student position and name.
 */
package app.journal.melbevo2

data class JournalRowHeader(
    val rowId: Int,
    val studentPosition: Int,
    val studentName: String
)
