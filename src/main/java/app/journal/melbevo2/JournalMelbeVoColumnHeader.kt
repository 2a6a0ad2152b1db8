/*
 * Carries the period name shown as a journal column header.
 */
package app.journal.melbevo2

data class JournalMelbeVoColumnHeader(
    val periodName: String
)
