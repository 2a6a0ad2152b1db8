/*
 * Body of the close request; the no-arg constructor leaves both fields null.
 */
package ru.talrilix.school.library.lesson_conduction.report.entity

import com.google.gson.annotations.SerializedName

class LessonCloseReport() {
    @SerializedName("request_id")
    var requestId: Int? = null
    @SerializedName("end_time")
    var endTime: Long? = null

    constructor(requestId: Int, endTime: Long) : this() {
        this.requestId = requestId
        this.endTime = endTime
    }
}
