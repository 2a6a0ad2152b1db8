package f.a.a.a.v1.j0.conductions.ui

import androidx.recyclerview.widget.RecyclerView
import app.detail.rx.TemplateLaunchConsumer
import app.lesson.idleUntil
import app.lesson.lifecycle.LessonConductionManager
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.session.init.AppComponentHolder
import app.stand.StandUrlProvider
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonTemplate
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long
import stubs.server.obj

/** A lesson the teacher has started shows in the running-lessons list. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class ConductionListTest {

    private val data = StubData().seedDemo()
    private val stub = StubServer(data).start(stubPort)
    private val groupId = data.groups.all().first().long("id")!!.toInt()
    private val templateId = data.table("cms/lesson_templates").insert(obj(
        "name" to "Дроби", "type" to "LessonTemplate", "subject_id" to 1,
        "json_content" to obj(
            "used_materials" to JsonArray().apply { add(obj("key" to "m1", "material_id" to 7, "material_type" to "ComposedDocument")) },
            "stages" to JsonArray().apply { add(obj("type" to "Slides", "name" to "Объяснение", "duration" to 10, "data" to JsonArray().apply {
                add(obj("material_key" to "m1", "title" to "Дроби", "display_type" to "student_pad", "preview_image" to null)) })) }
        ).toString()
    )).long("id")!!.toInt()

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(StandUrlProvider.PROPERTY)
        stub.shutdown()
    }

    @Test
    fun startedLessonIsListed() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
        val main = signInToLibrary("teacher")
        val lcm = LessonConductionManager.getInstance()!!
        val template = lcm.lmsRepository.getLessonTemplate(templateId, false).blockingGet()
        val loading = AppComponentHolder.getSessionComponent().getLessonLoadingComponentsPresenter()
        TemplateLaunchConsumer<LessonTemplate>(loading, false, groupId).accept(template)
        idleUntil(2000)

        val list = ConductionListFragment()
        main.supportFragmentManager.beginTransaction().add(list, "conductions").commitNow()
        idleUntil(1000)
        assertEquals(1, list.requireView().findViewById<RecyclerView>(R.id.rvLessons).adapter!!.itemCount)
    }
}
