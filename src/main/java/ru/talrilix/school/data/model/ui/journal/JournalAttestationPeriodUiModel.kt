/*
 * Holds one journal attestation period: id, name, begin and end dates, and type.
 */
package ru.talrilix.school.data.model.ui.journal

import java.util.Date

data class JournalAttestationPeriodUiModel(
    var id: Int,
    var name: String,
    var beginDate: Date,
    var endDate: Date,
    var periodType: PeriodType,
)
