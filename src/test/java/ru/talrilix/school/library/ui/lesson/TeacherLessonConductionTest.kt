package ru.talrilix.school.library.ui.lesson

import app.lesson.TeacherLessonStart
import app.lesson.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.library.model.LessonTemplate

/** A teacher starts (previews) a lesson of a template with a slide stage: the stages load and the lesson screen opens for it. */
@RunWith(RobolectricTestRunner::class)
class TeacherLessonConductionTest : TeacherLessonStart() {

    @Test
    fun teacherStartsLesson() {
        startLesson(true)
        idleUntil(5000)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TeacherLessonPhoneActivity::class.java.name, opened.component!!.className)
        assertEquals(templateId, opened.getIntExtra(LessonTemplate::class.java.name, 0))
    }
}
