package ru.talrilix.school.data.model.ui.attendance

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ui.diary.EducationType
import java.util.Date

/**
 * This constant is private, so it is visible only inside this file.
 */
private const val TAG = "NOTIFICATION_BY_SUBJECT"

/**
 * A lesson of the chosen day in the parent's absence notice: checked when the notice covers it.
 * Without an explicit end the lesson ends duration minutes after it starts.
 */
data class NotificationBySubjectUiModel(
    override val id: Int,
    val startTime: Date,
    val name: String,
    val duration: Int = 0,
    val endTime: Date? = Date(startTime.time + duration * 60_000L),
    val teacherId: Int,
    val bellId: Int,
    val schoolId: Int? = null,
    var isChecked: Boolean = false,
    val educationType: EducationType = EducationType.GENERAL
) : Identifiable
