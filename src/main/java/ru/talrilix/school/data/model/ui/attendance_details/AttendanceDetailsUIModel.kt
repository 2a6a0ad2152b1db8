package ru.talrilix.school.data.model.ui.attendance_details

import app.ui.adapter.Identifiable
import java.util.Date

/**
 * This constant is private, so it is visible only inside this file.
 */
private const val ID = "ATTENDANCE_DETAILS"

/**
 * A lesson the pupil missed on the chosen day of the attendance calendar.
 */
data class AttendanceDetailsUIModel(
    override val id: Int,
    val lesson: String,
    val startTime: Date,
    val endTime: Date
) : Identifiable
