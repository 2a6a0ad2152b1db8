package ru.talrilix.school.library.lesson_conduction.report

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
import ru.talrilix.school.library.model.LessonTemplate
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/** A lesson that opens sends its start report (lessons activity) with the template and the start type. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class LessonActivityReportTest {

    private val data = StubData().seedDemo()
    private val stub = StubServer(data).start(stubPort)
    private val groupId = data.groups.all().first().long("id")!!.toInt()
    private val slide = obj("material_key" to "m1", "title" to "Дроби", "display_type" to "student_pad", "preview_image" to null)
    private val templateId = data.table("cms/lesson_templates").insert(obj(
        "name" to "Дроби", "type" to "LessonTemplate", "subject_id" to 1,
        "json_content" to obj(
            "used_materials" to JsonArray().apply { add(obj("key" to "m1", "material_id" to 7, "material_type" to "ComposedDocument")) },
            "stages" to JsonArray().apply { add(obj("type" to "Slides", "name" to "Объяснение", "duration" to 10, "data" to JsonArray().apply { add(slide) })) }
        ).toString()
    )).long("id")!!.toInt()

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(StandUrlProvider.PROPERTY)
        stub.shutdown()
    }

    @Test
    fun openedLessonIsReported() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
        signInToLibrary("teacher")
        val lcm = LessonConductionManager.getInstance()!!
        val template = lcm.lmsRepository.getLessonTemplate(templateId, false).blockingGet()
        val loading = AppComponentHolder.getSessionComponent().getLessonLoadingComponentsPresenter()
        TemplateLaunchConsumer<LessonTemplate>(loading, true, groupId).accept(template)
        val reports = data.table("reports/lessons_activity")
        idleUntil(8000) { reports.all().isNotEmpty() }
        val report = reports.all().single()
        assertEquals(templateId.toLong(), report.long("lesson_template_id"))
        assertEquals("Mono", report.str("start_type"))
    }
}
