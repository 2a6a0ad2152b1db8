/*
 * Checks that a live lesson start, startLesson(false), launches LessonService and that the service
 * then posts a foreground notification. The test builds the service from the start intent the app
 * recorded, so the service runs with the extras the app actually sent.
 */
package ru.talrilix.school.library.lesson_conduction

import app.lesson.TeacherLessonStart
import app.lesson.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A teacher starts a lesson: the lesson service is started for its conduction and keeps it in the foreground. */
@RunWith(RobolectricTestRunner::class)
class LessonServiceTest : TeacherLessonStart() {

    @Test
    fun startedLessonRunsInTheForegroundService() {
        startLesson(false)
        idleUntil(3000)

        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(LessonService::class.java.name, start.component!!.className)
        // The shadow application only records startService, so the test creates and starts the
        // service itself before it reads the notification.
        val service = Robolectric.buildService(LessonService::class.java, start).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }
}
