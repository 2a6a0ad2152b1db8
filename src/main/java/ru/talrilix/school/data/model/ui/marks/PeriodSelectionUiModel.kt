package ru.talrilix.school.data.model.ui.marks

import app.ui.adapter.Identifiable
import java.util.Date

/**
 * Same tag value as the week selection file; nothing here distinguishes period items by it.
 */
private const val TAG = "ITEM_WEEK_SELECTION"

/**
 * A period (week, quarter, half-year...) offered in the marks period selector, with its first and
 * last day.
 */
data class PeriodSelectionUiModel(
    val name: String,
    val startTime: Date,
    val endTime: Date,
    var isSelected: Boolean = false
) : Identifiable {
    override val id: Any
        get() = name
}
