/*
 * Seeds the stub server, shared on stubPort, with a test specification, a binding to it and a
 * lesson template whose second stage is a test. It then opens that stage on a teacher's lesson
 * screen and checks the duration shown there. The field initializers run after StubStand's
 * constructor has started the stub and pointed the app at it, so the inserts land in the running
 * stub's data. openTestStage starts the lesson, waits for the lesson screen of the requested type
 * to be started, builds that screen, and taps the test stage's row in the steps list.
 */
package app.lesson.stage.ui

import android.os.Looper
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.startTeacherLesson
import app.lesson.stubPort
import app.lesson.conduction.TeacherLessonActivity2
import app.lessons.steps.StepListFragment
import app.lessons.steps.StepsPhoneFragment
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.library.ui.lesson.TeacherLessonPhoneActivity
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj
import java.time.Duration

/** A live lesson with a test stage opens the teacher's lesson screen with its test stages. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TestStagesTest : StubStand(port = stubPort) {

    private val groupId = data.groups.all().first().long("id")!!.toInt()
    /**
     * A seven-minute specification with two tasks, ids 101 and 102; its test_duration of 7 is what
     * the test reads back as "07:00".
     */
    private val specId = data.table("exam/player/spec").insert(obj("test_duration" to 7, "possible_variants_count" to 3, "questions_per_variant_count" to 2,
        "tasks" to JsonArray().apply { add(obj("id" to 101, "question_elements" to JsonArray())); add(obj("id" to 102, "question_elements" to JsonArray())) })).long("id")!!
    /**
     * The template's test material points to this binding, and the binding points to the
     * specification by its id.
     */
    private val bindingId = data.table("exam/player/binding").insert(obj("spec" to obj("id" to specId))).long("id")!!
    private val templateId = data.table("cms/lesson_templates").insert(obj(
        "name" to "Дроби", "type" to "LessonTemplate", "subject_id" to 1,
        "json_content" to obj(
            "used_materials" to JsonArray().apply {
                // Each material key ("m1", "t1") is the name that a stage's data entries give in
                // material_key.
                add(obj("key" to "m1", "material_id" to 7, "material_type" to "ComposedDocument"))
                add(obj("key" to "t1", "material_id" to bindingId, "material_type" to "BindTestSpecification"))
            },
            "stages" to JsonArray().apply {
                add(obj("type" to "Slides", "name" to "Объяснение", "duration" to 10, "data" to JsonArray().apply {
                    add(obj("material_key" to "m1", "title" to "Дроби", "display_type" to "student_pad", "preview_image" to null)) }))
                // The test stage comes second, at index 1, which is the row that openTestStage
                // taps.
                add(obj("type" to "Test", "name" to "Проверка", "duration" to 10, "data" to JsonArray().apply {
                    add(obj("material_key" to "t1", "title" to "Тест по дробям")) }))
            }
        ).toString()
    )).long("id")!!.toInt()

    @Test
    fun liveLessonShowsTestStages() {
        val screen = openTestStage()
        // The stage's test specification comes from the testing system: its duration is shown.
        assertEquals("07:00", screen.testStagesFragment.requireView().findViewById<android.widget.TextView>(ru.talrilix.school.R.id.tvTime).text.toString())
    }

    /** The teacher starts the lesson and taps the test stage in the steps list: the test stages screen. */
    fun openTestStage(): TeacherLessonPhoneActivity = openTestStage(TeacherLessonPhoneActivity::class.java)

    /** The same on the lesson screen of [type] (the tablet's: its steps list stands on the screen). */
    fun <T : TeacherLessonActivity2> openTestStage(type: Class<T>): T {
        startTeacherLesson(templateId, groupId, launch = false)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var opened: android.content.Intent? = null
        // Each round advances the main looper's clock by 200 ms and sleeps 50 ms for background
        // work, for at most 100 rounds; draining nextStartedActivity also discards started
        // activities of other types.
        for (i in 0 until 100) {
            opened = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            if (opened != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
        val screen = Robolectric.buildActivity(type, opened).setup().get()
        idleUntil(2000)
        // The teacher taps the test stage in the steps list.
        val steps = (screen.supportFragmentManager.findFragmentByTag("STEPS_PHONE_FRAGMENT") as? StepsPhoneFragment)?.stepsFragment
            ?: screen.supportFragmentManager.findFragmentByTag("STEP_LIST_FRAGMENT") as StepListFragment
        steps.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil(2000)
        return screen
    }
}
