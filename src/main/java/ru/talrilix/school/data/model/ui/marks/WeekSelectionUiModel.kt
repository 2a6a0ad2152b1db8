package ru.talrilix.school.data.model.ui.marks

import app.ui.adapter.Identifiable
import java.util.Date

/**
 * Private to this file, so it does not clash with the same-named tag elsewhere.
 */
private const val TAG = "ITEM_WEEK_SELECTION"

/**
 * A school week offered in the marks period selector, from its Monday to its Sunday.
 */
data class WeekSelectionUiModel(
    val name: String,
    val startTime: Date,
    val endTime: Date,
    var isSelected: Boolean = false
) : Identifiable {
    override val id: Any
        get() = startTime
}
