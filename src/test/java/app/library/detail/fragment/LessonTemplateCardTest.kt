/*
 * Drives a teacher through one lesson template's card under Robolectric, against the stand built
 * with stubPort. The test instance inserts a template row whose JSON content holds one slide
 * stage, and that slide points at the single used material by key. The test then signs in,
 * navigates straight to the record screen for the inserted id, and waits for the card fragment to
 * fill its topic. It checks the card's texts, clicks the scenario button, and checks the class and
 * template extra of the activity that starts.
 */
package app.library.detail.fragment

import android.widget.Button
import android.widget.TextView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.nav.screens.RecordScreenV
import app.session.init.AppComponentHolder
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonTemplate
import ru.talrilix.school.library.ui.lesson.TeacherLessonPhoneActivity
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj

/** Job 24: a teacher opens a lesson template's card from the library, sees its topic, and views its scenario. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class LessonTemplateCardTest : StubStand(port = stubPort) {

    /**
     * preview_image is given as an explicit null, so the slide carries no preview.
     */
    private val slide = obj("material_key" to "m1", "title" to "Дроби", "display_type" to "student_pad", "preview_image" to null)
    /**
     * The insert runs as a field initialiser, so it happens when the test instance is built,
     * before the test body runs. json_content is stored as a string and not as nested JSON. The
     * slide's material_key "m1" matches the key of the one used_materials entry.
     */
    private val templateId = data.table("cms/lesson_templates").insert(obj(
        "name" to "Дроби", "type" to "LessonTemplate", "subject_id" to 1, "topic_name" to "Сложение дробей",
        "json_content" to obj(
            "used_materials" to JsonArray().apply { add(obj("key" to "m1", "material_id" to 7, "material_type" to "ComposedDocument")) },
            "stages" to JsonArray().apply { add(obj("type" to "Slides", "name" to "Объяснение", "duration" to 10, "data" to JsonArray().apply { add(slide) })) }
        ).toString()
    )).long("id")!!

    @Test
    fun teacherViewsScenarioFromCard() {
        val main = signInToLibrary("teacher")
        AppComponentHolder.sessionComponent().getImageComponent().navigateTo(RecordScreenV(templateId))
        // This is a local function and not a value, so the fragment list is read afresh on each
        // call. It returns null until navigation has added the card.
        fun card() = main.supportFragmentManager.fragments.filterIsInstance<LessonDetailedFragment>().firstOrNull()
        // A topic that is still empty means the card has not bound its data yet, so the wait
        // continues.
        idleUntil(5000) { card()?.view?.findViewById<TextView>(R.id.tvTopic)?.text?.isNotEmpty() == true }
        val view = card()!!.requireView()
        assertEquals("Тема: Сложение дробей", view.findViewById<TextView>(R.id.tvTopic).text.toString())
        assertEquals("Дроби", view.findViewById<TextView>(R.id.materialName).text.toString())
        // No loader gives the card the teacher's subjects and groups: their empty pickers stay hidden.
        assertEquals(android.view.View.GONE, view.findViewById<android.view.View>(R.id.subjectGroupSelector).visibility)

        view.findViewById<Button>(R.id.viewScenario).performClick()
        // The test first idles with no condition. It then polls under a longer limit until the
        // application's shadow records a started activity. peek does not consume that record, so
        // nextStartedActivity below still returns it.
        idleUntil(5000)
        idleUntil(20000) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TeacherLessonPhoneActivity::class.java.name, opened.component!!.className)
        // The extra is read as an int under LessonTemplate's class name, with 0 as the default. A
        // missing extra therefore fails the comparison with the narrowed id.
        assertEquals(templateId.toInt(), opened.getIntExtra(LessonTemplate::class.java.name, 0))
    }
}
