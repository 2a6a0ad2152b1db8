package ru.talrilix.school.data.model.ui.attendance

import app.ui.adapter.Identifiable
import java.util.Date

/**
 * This constant is private, so it is visible only inside this file.
 */
private const val TAG = "EVENT_ITEM"

/**
 * A school event shown under a day of the attendance calendar: its type title, its description
 * (HTML) and when it starts and ends.
 */
data class EventUIModel(
    override val id: Int,
    val title: String?,
    val description: String?,
    val startDate: Date,
    val endDate: Date
) : Identifiable
