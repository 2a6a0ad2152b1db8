package app.lesson

import android.os.Looper
import android.provider.Settings
import app.detail.rx.TemplateLaunchConsumer
import app.lesson.lifecycle.LessonConductionManager
import app.session.init.AppComponentHolder
import app.stand.StandUrlProvider
import com.google.gson.JsonArray
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.library.model.LessonTemplate
import ru.talrilix.school.library.main.ui.activity.MainActivity
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long
import stubs.server.obj

/**
 * Runs the main looper for [ms] while background work (network, socket) goes on; stops early once [done] (checked after each run).
 * A wait for [done] may take three times [ms], as a slow machine needs.
 */
fun idleUntil(ms: Long = 5000, done: (() -> Boolean)? = null) {
    val end = System.currentTimeMillis() + if (done == null) ms else ms * 3
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done?.invoke() == true) return
        Thread.sleep(50)
    } while (System.currentTimeMillis() < end)
}

/**
 * The stand-in server of a test class: started with [data] on [port] (null: the "stub.port" setting, else any),
 * the app pointed at it before its graph is first built; after each test Koin is stopped, the stand setting
 * cleared and the stub shut down.
 */
abstract class StubStand(val data: StubData = StubData().seedDemo(), port: Int? = null) {
    val stub: StubServer = StubServer(data).run { if (port == null) start() else start(port) }

    init {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
    }

    @After
    fun stopStub() {
        stopKoin()
        System.clearProperty(StandUrlProvider.PROPERTY)
        stub.shutdown()
    }
}

/** Signs [login] in through the library sign-in screen and opens the library main screen it starts. */
fun signInToLibrary(login: String): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, libraryLogin(login)).setup().get()

/** Signs [login] in through the library sign-in screen; returns the start of the screen it opens next. */
fun libraryLogin(login: String): android.content.Intent? {
    val app = RuntimeEnvironment.getApplication()
    // A device has an ANDROID_ID; the realtime socket's nick is made from it.
    Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    // As a user who types: the screen's own start (a guest sign-in) settles first; its late profile could follow the typed one.
    idleUntil(1000)
    screen.presenter.loginWithCredentials(login, "secret")
    var next: android.content.Intent? = null
    idleUntil(10000) { next = shadowOf(screen).nextStartedActivity; next != null }
    idleUntil(3000)
    return next
}

/**
 * One stub port for every test in this JVM: the app's graph (AppComponentHolder) outlives a test
 * in Robolectric's sandbox, and its clients keep the base URL they were built with.
 */
val stubPort: Int by lazy { System.getProperty("stub.port")?.toInt() ?: java.net.ServerSocket(0).use { it.localPort } }

/**
 * The set-up of the tests that start a teacher's lesson: the demo stub with a template of one slide
 * stage, and [startLesson] to sign the teacher in and start it with the first group.
 */
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
abstract class TeacherLessonStart : StubStand(port = stubPort) {
    val groupId = data.groups.all().first().long("id")!!.toInt()
    val templateId = insertSlideTemplate(data)

    /** Signs the teacher in and starts the template's lesson ([launch]: from its start) with the first group; returns the library main screen. */
    fun startLesson(launch: Boolean): MainActivity = startTeacherLesson(templateId, groupId, launch)
}

/** Puts a lesson template of one slide stage into [data]; its id. */
fun insertSlideTemplate(data: StubData): Int {
    val slide = obj("material_key" to "m1", "title" to "Дроби", "display_type" to "student_pad", "preview_image" to null)
    return data.table("cms/lesson_templates").insert(obj(
        "name" to "Дроби", "type" to "LessonTemplate", "subject_id" to 1,
        "json_content" to obj(
            "used_materials" to JsonArray().apply { add(obj("key" to "m1", "material_id" to 7, "material_type" to "ComposedDocument")) },
            "stages" to JsonArray().apply { add(obj("type" to "Slides", "name" to "Объяснение", "duration" to 10, "data" to JsonArray().apply { add(slide) })) }
        ).toString()
    )).long("id")!!.toInt()
}

/** Signs the teacher in and starts lesson template [templateId] ([launch]: from its start) with group [groupId]; returns the library main screen. */
fun startTeacherLesson(templateId: Int, groupId: Int, launch: Boolean): MainActivity {
    val main = signInToLibrary("teacher")
    val template = LessonConductionManager.getInstance()!!.lmsRepository.getLessonTemplate(templateId, false).blockingGet()
    val loading = AppComponentHolder.getSessionComponent().getLessonLoadingComponentsPresenter()
    TemplateLaunchConsumer<LessonTemplate>(loading, launch, groupId).accept(template)
    return main
}
