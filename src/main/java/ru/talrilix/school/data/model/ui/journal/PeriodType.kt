/*
 * Enumerates period kinds. JournalStudentUiModel keeps one as its selectedPeriodType.
 */
package ru.talrilix.school.data.model.ui.journal

enum class PeriodType {
    NONE,
    PERIOD,
    ATTESTATION_PERIOD,
    MODULE,
    SYSTEM_FIRST_HALF_YEAR,
    SYSTEM_LAST_HALF_YEAR
}
