package ru.talrilix.school.library.ui.lesson

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.lesson.TeacherLessonStart
import app.lesson.idleUntil
import app.lesson.lifecycle.LessonConductionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonTemplate

/** A teacher starts (previews) a lesson of a template with a slide stage: the stages load and the lesson screen opens for it. */
@RunWith(RobolectricTestRunner::class)
class TeacherLessonConductionTest : TeacherLessonStart() {

    @Test
    fun teacherStartsLesson() {
        startLesson(true)
        idleUntil(5000)
        idleUntil(20000) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TeacherLessonPhoneActivity::class.java.name, opened.component!!.className)
        assertEquals(templateId, opened.getIntExtra(LessonTemplate::class.java.name, 0))
    }

    /** On a tablet the lesson opens on the tablet's lesson screen, which runs the lesson's stage. */
    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    fun teacherStartsLessonOnTablet() {
        startLesson(true)
        idleUntil(5000)
        idleUntil(20000) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TeacherLessonActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(TeacherLessonActivity::class.java, opened).setup().get()
        idleUntil(1000)
        assertEquals(templateId, screen.lessonModel.lessonTemplate.id)
        assertEquals(screen.lessonModel.currentStage, screen.conductionFragment!!.currentStage)
        assertTrue(screen.conductionFragment!!.contentFragment.isAdded)
        // The toolbar names the lesson; the slide stage's timer counts the stage, not the wall clock.
        assertEquals("Дроби", screen.findViewById<Toolbar>(R.id.toolbar).title.toString())
        val counted = screen.findViewById<TextView>(R.id.tvStageRemainingTime).text.toString()
        assertTrue(counted, counted.matches(Regex("00:0\\d")))
        // The statistics tabs belong to test stages.
        assertFalse(screen.findViewById<View>(R.id.statTabsFragment).isShown)
        // So does "Добавить время": on the slide stage the label the timer shows when no test runs lies over it.
        val addTime = android.graphics.Rect().also { screen.findViewById<View>(R.id.tvAddTime).getGlobalVisibleRect(it) }
        val over = android.graphics.Rect().also { screen.findViewById<View>(R.id.tvTestCompleted).getGlobalVisibleRect(it) }
        assertTrue(screen.findViewById<View>(R.id.tvTestCompleted).isShown && over.contains(addTime))
    }

    /** A live lesson's conduction is saved with its own UUID, the identity a restore gives back to it. */
    @Test
    fun liveConductionIsSavedWithItsUuid() {
        startLesson(false)
        val manager = LessonConductionManager.getInstance()!!
        idleUntil(5000) { manager.conductions.values.any { !it.isPreview } }
        val conduction = manager.conductions.values.single { !it.isPreview }
        val saved = mutableListOf<String?>()
        idleUntil(5000) {
            saved.clear()
            manager.dataSource.database.query(
                "lesson_conduction_manager", arrayOf("lesson_conduction_uuid"), "room_name=?", arrayOf(conduction.getRoom()), null, null, null
            ).use { while (it.moveToNext()) saved += it.getString(0) }
            conduction.uuid in saved
        }
        assertTrue(saved.toString(), conduction.uuid in saved)
    }

    /** The lesson's screen opens after its preparing step: the opening state takes that step as one it may follow. */
    @Test
    fun lessonOpensFromItsPreparingStep() {
        startLesson(true)
        idleUntil(5000)
        idleUntil(20000) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val conduction = LessonConductionManager.getInstance()!!.conductions.values.single()
        val states = conduction.stateHistory.map { it.first }
        val opening = states.indexOfFirst { it is app.pupil.lesson.event.OpeningActivityState }
        assertTrue(states.toString(), opening > 0 && states[opening - 1] is app.pupil.lesson.event.PreparingToOpenActivityState)
        assertTrue(states[opening].canTransitionFrom(states[opening - 1], conduction))
    }
}
