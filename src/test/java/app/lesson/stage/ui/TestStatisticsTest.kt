package app.lesson.stage.ui

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import app.lesson.idleUntil
import app.lesson.variants.VariantDistributionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonStage
import stubs.server.ShadowEngine

/** The teacher hands out the variants and starts the test: the live statistics and the timer show. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TestStatisticsTest {

    private val lesson = TestStagesTest()

    @After
    fun stop() = lesson.stop()

    @Test
    fun startedTestShowsStatistics() {
        val screen = lesson.openTestStage()
        // Next stage: the test goes to the distribution of the pupils.
        shadowOf(screen).clickMenuItem(R.id.next_stage_id)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(1000)
        val stage = screen.lessonModel.currentStage!!
        assertEquals(LessonStage.State.ALLOCATING_STUDENTS, stage.state)
        // Every pupil of the group gets variant 1, then the teacher starts the test.
        val stages = screen.testStagesFragment
        stages.requireView().findViewById<View>(R.id.btnDistribute).performClick()
        idleUntil(1000)
        val pupils = stages.childFragmentManager.findFragmentById(R.id.flChildContent) as VariantDistributionFragment
        assertTrue(pupils.childInfoList.isNotEmpty())
        for (i in pupils.childInfoList.indices) pupils.rvStudents.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.tvVariant).performClick()
        stages.requireView().findViewById<View>(R.id.fabStartTest).performClick()
        idleUntil(3000) { stage.state == LessonStage.State.DOING_TEST }
        assertEquals(LessonStage.State.DOING_TEST, stage.state)
        // The statistics panel replaces the content.
        assertEquals(View.VISIBLE, screen.findViewById<FrameLayout>(R.id.frameForTestResults).visibility)
    }
}
