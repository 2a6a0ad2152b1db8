/*
 * Holds one attestation period's average and final mark; only the final mark and its id can
 * change.
 */
package ru.talrilix.school.data.model.ui.journal

data class JournalAttestationPeriodMarksUiModel(
        val periodId: Int,
        val periodName: String,
        val averageMark: String?,
        var finalMarkId: Int? = null,
        var finalMark: String?,
        val isEditable: Boolean
)
