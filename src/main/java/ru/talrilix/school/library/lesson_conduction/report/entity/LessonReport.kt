package ru.talrilix.school.library.lesson_conduction.report.entity

import com.google.gson.annotations.SerializedName as b

/**
 * Carries the start fields plus the close fields in one object.
 */
class LessonReport : LessonStartReport() {
    @b("end_time")
    var endTime: Long? = null
    @b("request_id")
    var requestId: Int? = null
}
