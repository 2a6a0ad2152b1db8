package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName as b

@Keep
data class AttendanceDTO(
    @field:b("id")
    var id: Long = -1,
    @field:b("schedule_lesson_id")
    var scheduleLessonId: Long? = null,
    @field:b("absence_reason_id")
    var absenceReasonId: Long? = null,
    @field:b("teacher_id")
    var teacherId: Int? = null,
    @field:b("subject_id")
    var subjectId: Int? = null,
    @field:b("date")
    var date: String? = null,
    @field:b("student_profile_id")
    var studentProfileId: Int? = null
) : Serializable {
    companion object {
        /**
         * Absence reason id compared against absenceReasonId; its value must match the id the
         * server uses.
         */
        const val ABSENSE_REASON_SKIPPED_CLASS_FOR_NO_REASON : Long = 2
    }
}
