/*
 * Holds one attendance record mapped by Gson from snake_case keys. Every field is mutable, and all
 * of them except id, which defaults to -1, are nullable and default to null.
 */
package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class AttendanceDTO(
    @field:SerializedName("id")
    var id: Long = -1,
    @field:SerializedName("schedule_lesson_id")
    var scheduleLessonId: Long? = null,
    @field:SerializedName("absence_reason_id")
    var absenceReasonId: Long? = null,
    @field:SerializedName("teacher_id")
    var teacherId: Int? = null,
    @field:SerializedName("subject_id")
    var subjectId: Int? = null,
    @field:SerializedName("date")
    var date: String? = null,
    @field:SerializedName("student_profile_id")
    var studentProfileId: Int? = null
) : Serializable {
    companion object {
        /**
         * Named value for absenceReasonId, kept as a constant so it is not written inline.
         */
        const val ABSENSE_REASON_SKIPPED_CLASS_FOR_NO_REASON : Long = 2
    }
}
