package ru.talrilix.school.data.model.ui.teacher.homework

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import app.ui.adapter.Identifiable
import java.util.Date

/**
 * A lesson day offered when a teacher picks the date a homework is due; for additional education
 * the day also carries its schedule lesson.
 */
@Parcelize
data class DaySelectionUIModel(
    val day: Date,
    val aeScheduleLesson: Int? = null,
    var isSelected: Boolean = false
) : Identifiable, Parcelable {
    override val id: Any
        get() = day
}
