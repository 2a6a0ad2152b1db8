package ru.talrilix.school.data.model.ui.marks

import java.util.Date

/**
 * An attestation period (quarter, half-year, module, or the year with id -1) as a column of the
 * final marks table.
 */
data class AttestationPeriodUiModel(
    val id: Int,
    val name: String,
    val beginDate: Date,
    val endDate: Date
)
