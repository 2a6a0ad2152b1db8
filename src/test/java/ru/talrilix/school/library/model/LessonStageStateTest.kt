/*
 * Tests LessonStage.State on stages built in memory. getNextState depends on the stage's content
 * kind, its blitz flag and a boolean argument, while isTestStarted looks at a pair of states.
 * setState moves the stage only when its second argument is false.
 */
package ru.talrilix.school.library.model

import app.lesson.modal.ContentTypes.ContentKind
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.library.model.LessonStage.State

/** The stage lifecycle rules the live lesson's screens rest on (jobs 32-34). */
@RunWith(RobolectricTestRunner::class)
class LessonStageStateTest {

    @After
    fun stop() = stopKoin()

    /**
     * Only the kind and the blitz flag vary, and every other constructor argument is the same for
     * each stage here.
     */
    private fun stage(kind: ContentKind, blitz: Boolean = false) =
        LessonStage(1, "Этап", 600000, kind, ArrayList(), false, 0, blitz, HashMap(), HashMap())

    @Test
    fun testsGoThroughAllocationAndContentStraightToViewing() {
        val test = stage(ContentKind.TEST)
        // From NEW, a test stage's path depends on the boolean: false leads to ALLOCATING_STUDENTS
        // and true goes straight to DOING_TEST.
        assertEquals(State.ALLOCATING_STUDENTS, State.NEW.getNextState(test, false))
        assertEquals(State.DOING_TEST, State.NEW.getNextState(test, true))
        assertEquals(State.VIEWING_CONTENT, State.NEW.getNextState(stage(ContentKind.CONTENT), false))
        // From DOING_TEST, a blitz test goes on to ANALYZING_BLITZ, while a plain test goes to
        // FINISHED.
        assertEquals(State.ANALYZING_BLITZ, State.DOING_TEST.getNextState(stage(ContentKind.TEST, blitz = true), false))
        assertEquals(State.FINISHED, State.DOING_TEST.getNextState(test, false))
        // Only leaving the allocation starts a test.
        assertTrue(State.isTestStarted(State.ALLOCATING_STUDENTS, State.DOING_TEST))
        // Going from NEW straight to DOING_TEST does not count as starting the test.
        assertFalse(State.isTestStarted(State.NEW, State.DOING_TEST))
    }

    @Test
    fun aPreviewLeavesTheStateAsItIs() {
        val test = stage(ContentKind.TEST)
        test.setState(State.ALLOCATING_STUDENTS, true)
        // Called with true, setState leaves the stage at NEW. The same call with false below does
        // move it.
        assertEquals(State.NEW, test.state)
        test.setState(State.ALLOCATING_STUDENTS, false)
        assertEquals(State.ALLOCATING_STUDENTS, test.state)
    }
}
