package ru.talrilix.school.library.lesson_conduction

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
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.library.model.LessonTemplate
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long
import stubs.server.obj

/** A teacher starts a lesson: the lesson service is started for its conduction and keeps it in the foreground. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class LessonServiceTest {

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
    fun startedLessonRunsInTheForegroundService() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
        signInToLibrary("teacher")
        val lcm = LessonConductionManager.getInstance()!!
        val template = lcm.lmsRepository.getLessonTemplate(templateId, false).blockingGet()
        val loading = AppComponentHolder.getSessionComponent().getLessonLoadingComponentsPresenter()
        TemplateLaunchConsumer<LessonTemplate>(loading, false, groupId).accept(template)
        idleUntil(3000)

        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(LessonService::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(LessonService::class.java, start).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }
}
