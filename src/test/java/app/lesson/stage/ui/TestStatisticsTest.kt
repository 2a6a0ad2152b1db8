package app.lesson.stage.ui

import android.content.DialogInterface
import android.view.View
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

/**
 * The teacher moves the test stage on from the phone screen's menu: the test goes to the pupils'
 * distribution (the way to the live statistics; the rest waits in src/test/pending, see there).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TestStatisticsTest {

    private val lesson = TestStagesTest()

    @After
    fun stop() = lesson.stop()

    @Test
    fun nextStageStartsDistribution() {
        val screen = lesson.openTestStage()
        shadowOf(screen).clickMenuItem(R.id.next_stage_id)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(1000)
        assertEquals(LessonStage.State.ALLOCATING_STUDENTS, screen.lessonModel.currentStage!!.state)
        // The teacher opens the distribution of the variants to the pupils.
        screen.testStagesFragment.requireView().findViewById<View>(R.id.btnDistribute).performClick()
        idleUntil(1000)
        assertTrue(screen.testStagesFragment.childFragmentManager.findFragmentById(R.id.flChildContent) is VariantDistributionFragment)
    }
}
