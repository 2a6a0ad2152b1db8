package ru.talrilix.school.library.lesson_conduction.report.entity

import t2.i.f.r.b

/**
 * Carries the start fields plus the close fields in one object.
 */
class LessonReport : LessonStartReport() {
    @b("end_time")
    var endTime: Long? = null
    @b("request_id")
    var requestId: Int? = null
}
