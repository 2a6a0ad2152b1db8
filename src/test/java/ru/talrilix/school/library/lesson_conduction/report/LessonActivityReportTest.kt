package ru.talrilix.school.library.lesson_conduction.report

import app.lesson.TeacherLessonStart
import app.lesson.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.long
import stubs.server.str

/** A lesson that opens sends its start report (lessons activity) with the template and the start type. */
@RunWith(RobolectricTestRunner::class)
class LessonActivityReportTest : TeacherLessonStart() {

    @Test
    fun openedLessonIsReported() {
        startLesson(true)
        val reports = data.table("reports/lessons_activity")
        idleUntil(8000) { reports.all().isNotEmpty() }
        val report = reports.all().single()
        assertEquals(templateId.toLong(), report.long("lesson_template_id"))
        assertEquals("Mono", report.str("start_type"))
    }
}
