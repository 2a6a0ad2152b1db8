/*
 * Describes a dated period; id defaults to -1 and name to empty.
 */
package ru.talrilix.school.data.model.ui.marks

import java.util.Date

data class PeriodUIModel(
    var id: Int = -1,
    val beginDate: Date,
    val endDate: Date,
    var name: String = ""
)
