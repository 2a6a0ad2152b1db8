/*
 * A lesson template is seeded, and each test opens its card by navigating straight to
 * RecordScreenV with the template id. It then starts the lesson through the presenter or the
 * launch button and checks the started activity's extras. openCard drains the started-activity
 * queue once the card shows its topic, so later reads see only starts caused by the step under
 * test.
 */
package app.library.detail.fragment

import android.widget.TextView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.lifecycle.LessonConductionManager
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.nav.screens.RecordScreenV
import app.session.init.AppComponentHolder
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonTemplate
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj

/** Who may start a lesson from its card: a pupil may preview the scenario but not conduct the lesson; a content developer starts it with "Урок", no group needed. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class LessonStartRulesTest : StubStand(port = stubPort) {

    /**
     * json_content goes in as a JSON string; the stage's material_key refers to the key of the one
     * used material.
     */
    private val templateId = data.table("cms/lesson_templates").insert(obj(
        "name" to "Дроби", "type" to "LessonTemplate", "subject_id" to 1, "topic_name" to "Сложение дробей",
        "json_content" to obj(
            "used_materials" to JsonArray().apply { add(obj("key" to "m1", "material_id" to 7, "material_type" to "ComposedDocument")) },
            "stages" to JsonArray().apply { add(obj("type" to "Slides", "name" to "Объяснение", "duration" to 10, "data" to JsonArray().apply {
                add(obj("material_key" to "m1", "title" to "Дроби", "display_type" to "student_pad", "preview_image" to null)) })) }
        ).toString()
    )).long("id")!!
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** [login] signed in, the template's card opened and shown; the activities started so far are passed. */
    private fun openCard(login: String): LessonDetailedFragment {
        val main = signInToLibrary(login)
        // Opens the card by navigation, without the catalogue list.
        AppComponentHolder.sessionComponent().getImageComponent().navigateTo(RecordScreenV(templateId))
        fun card() = main.supportFragmentManager.fragments.filterIsInstance<LessonDetailedFragment>().firstOrNull()
        // A non-empty topic is taken as the sign that the card's template has loaded.
        idleUntil(5000) { card()?.view?.findViewById<TextView>(R.id.tvTopic)?.text?.isNotEmpty() == true }
        while (app.nextStartedActivity != null) Unit
        return card()!!
    }

    @Test
    fun pupilPreviewsButCannotConduct() {
        val card = openCard("pupil")

        // With false, no activity may follow for a pupil, which the null read after idling checks.
        card.presenter.startLesson(0, false)
        idleUntil(3000)
        assertNull(app.nextStartedActivity)

        // With true, the pupil's preview starts an activity carrying the template id.
        card.presenter.startLesson(0, true)
        idleUntil(5000)
        idleUntil(20000) { app.peekNextStartedActivity() != null }
        // The extra is an Int keyed by LessonTemplate's class name, so the Long id is narrowed to
        // compare.
        assertEquals(templateId.toInt(), app.nextStartedActivity.getIntExtra(LessonTemplate::class.java.name, 0))
    }

    @Test
    fun contentDeveloperStartsTheLessonFromTheCard() {
        // Adds a user with the content_developer role in the first seeded school.
        data.addLibraryUser("developer", null, "Ирина", "Методистова", "content_developer", data.schools.all().first().long("id"))
        val card = openCard("developer")

        val lesson = card.requireView().findViewById<android.widget.Button>(R.id.launchLessonBtn)
        assertTrue(lesson.isShown)
        lesson.performClick()
        var started: android.content.Intent? = null
        // Reading consumes each started intent, so the last one seen is kept across polls; the
        // wait ends only when a start carries the template extra.
        idleUntil(10000) { started = app.nextStartedActivity ?: started; started?.hasExtra(LessonTemplate::class.java.name) == true }
        assertEquals(templateId.toInt(), started?.getIntExtra(LessonTemplate::class.java.name, 0))
        // single() fails unless exactly one conduction was registered, and that one must not be a
        // preview.
        assertEquals(false, LessonConductionManager.getInstance()!!.conductions.values.single().isPreview)
    }
}
