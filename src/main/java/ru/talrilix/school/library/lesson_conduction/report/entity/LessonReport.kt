package ru.talrilix.school.library.lesson_conduction.report.entity

import com.google.gson.annotations.SerializedName

/**
 * Adds the close fields request_id and end_time to all of the start report's fields.
 */
class LessonReport : LessonStartReport() {
    @SerializedName("end_time")
    var endTime: Long? = null
    @SerializedName("request_id")
    var requestId: Int? = null
}
