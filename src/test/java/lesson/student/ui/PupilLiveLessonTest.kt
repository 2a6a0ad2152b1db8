package lesson.student.ui

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.libraryLogin
import app.lesson.stubPort
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import app.lesson.test.ui.LessonTestFragment
import app.book.content.TestAnswerCallback
import app.book.content.TestContentFragment
import org.junit.runner.RunWith
import ru.talrilix.school.R
import ru.talrilix.school.library.book_content.model.ContentEntry
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import ru.talrilix.school.library.main.ui.activity.MainActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import java.time.Duration

/**
 * The set-up of the tests of a pupil's live lesson: a pupil of the group is in the library when the
 * teacher (a socket client here) starts a lesson; [openPupilLesson] waits for the pupil's lesson screen.
 */
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
abstract class PupilLiveLesson : StubStand(port = stubPort) {
    private val groupId = data.groups.all().first().long("id")!!.toInt()
    private val teacher = data.libraryUsers.first { it.str("login") == "teacher" }!!
    private val templateId = data.table("cms/lesson_templates").insert(obj(
        "name" to "Дроби", "type" to "LessonTemplate", "subject_id" to 1,
        "json_content" to obj(
            "used_materials" to JsonArray().apply { add(obj("key" to "m1", "material_id" to 7, "material_type" to "ComposedDocument")) },
            "stages" to JsonArray().apply {
                add(obj("id" to 11, "type" to "Slides", "name" to "Объяснение", "duration" to 10, "data" to JsonArray().apply {
                    add(obj("material_key" to "m1", "title" to "Дроби", "display_type" to "student_pad", "preview_image" to null)) }))
            }
        ).toString()
    )).long("id")!!
    var teacherSocket: WebSocket? = null
    /** What the teacher's device receives from the room. */
    val teacherReceived = java.util.concurrent.CopyOnWriteArrayList<String>()
    lateinit var room: String
    /** The pupil's library main screen, that [openPupilLesson] starts. */
    lateinit var pupilApp: ActivityController<MainActivity>

    @After
    fun stop() {
        teacherSocket?.cancel()
    }

    fun command(type: String, data: String) =
        "{'command':'$type','time':${System.currentTimeMillis()},'senderId':${teacher.long("id")},'deviceType':'PUPIL_TABLET','data':$data}"

    fun frame(kind: String, details: JsonObject) =
        JsonArray().apply { add(obj("type" to 0, "data" to JsonArray().apply { add(kind); add(details) }).toString()) }.toString()

    /** The teacher's device: signs in over the socket, enters the room and sends [commands] there. */
    private fun teacherInRoom(room: String, vararg commands: String) {
        val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val token = data.newLibrarySession(teacher.long("id")!!, profileId).token
        val url = stub.url().newBuilder().addPathSegments("primus/1/abc/websocket").build()
        teacherSocket = OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                teacherReceived += text
                if (text == "o") webSocket.send(frame("xmpp.login", obj("jid" to "${teacher.long("id")}@localhost/teacher", "password" to token)))
                if (text.contains("xmpp.connection")) webSocket.send(frame("xmpp.muc.join", obj("room" to room, "nick" to "teacher")))
                // The pupil enters the room: the teacher's commands go out.
                if (text.contains("xmpp.muc.roster") && !text.contains("nick\\\":\\\"teacher") && !text.contains("unavailable")) commands.forEach {
                    webSocket.send(frame("xmpp.muc.message", obj("room" to room, "content" to it)))
                }
            }
        })
    }

    private fun FragmentManager.find(type: Class<*>): Fragment? =
        fragments.firstOrNull { type.isInstance(it) } ?: fragments.asSequence().mapNotNull { it.childFragmentManager.find(type) }.firstOrNull()

    /** The teacher starts the lesson: the invitation and the teacher's START_LESSON open the pupil's lesson screen. */
    fun openPupilLesson(): StudentLessonFragment {
        val pupil = data.libraryUsers.first { it.str("login") == "pupil" }!!
        val profile = pupil.getAsJsonArray("profiles")[0].asJsonObject
        profile.add("group_ids", JsonArray().apply { add(groupId) })
        data.libraryUsers.update(pupil.long("id")!!, obj("profiles" to JsonArray().apply { add(profile) }))
        val lesson = data.calendarLessons.insert(obj("name" to "Дроби", "date" to "2026-12-14", "group_id" to groupId,
            "teacher_id" to teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id"), "subject_id" to 1,
            "lesson_template_id" to templateId, "status" to "IN_PROGRESS", "mono" to false)).long("id")!!
        room = "$lesson@conference.localhost"
        teacherInRoom(room, command("START_LESSON", "$lesson"))
        pupilApp = Robolectric.buildActivity(MainActivity::class.java, libraryLogin("pupil")).setup()
        val main = pupilApp.get()
        stub.socket.inviteToRoom(pupil.long("id")!!.toInt(), room)
        for (i in 0 until 100) {
            if (main.supportFragmentManager.find(StudentLessonFragment::class.java) != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
        return main.supportFragmentManager.find(StudentLessonFragment::class.java)!! as StudentLessonFragment
    }

    /** The teacher starts a two-question test of a new variant for the pupil; the variant's id. */
    fun startTwoQuestionTest(): Long {
        val pupil = data.libraryUsers.first { it.str("login") == "pupil" }!!.long("id")!!
        val variant = data.variants.insert(obj("number" to 1, "status" to "started", "tasks" to com.google.gson.JsonArray())).long("id")!!
        teacherSocket!!.send(frame("xmpp.muc.message", obj("room" to room, "content" to command("TEST_CONTROL_COMMAND",
            "{'action':'start','time':600000,'showTimer':true,'testName':'Тест','testBeginTime':${System.currentTimeMillis()},'userId':$pupil,'variant_id':$variant,'question_count':2}"))))
        return variant
    }

    /** The teacher finishes the lesson ([away]: while the pupil's app is in the background, after [first] there, back after): the pupil is on the library screen, without the strip of a lesson going on. */
    fun finishLesson(screen: StudentLessonFragment, away: Boolean = false, first: () -> Unit = {}) {
        val (main, presenter) = screen.requireActivity() to screen.presenter
        if (away) pupilApp.pause().stop()
        first()
        teacherSocket!!.send(frame("xmpp.muc.message", obj("room" to room, "content" to command("FINISH_LESSON", room.substringBefore("@")))))
        idleUntil(5000) { presenter.findConduction() == null }
        if (away) pupilApp.restart().resume()
        idleUntil(5000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); main.supportFragmentManager.findFragmentById(R.id.container) is app.library.ui.LibraryFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is app.library.ui.LibraryFragment)
        assertTrue(!main.findViewById<android.view.View>(R.id.lessonBroadcastingView).isShown)
    }

    /** The test's question page, wherever it stands under [f]. */
    fun page(f: FragmentManager): TestContentFragment? =
        f.fragments.firstNotNullOfOrNull { it as? TestContentFragment ?: page(it.childFragmentManager) }
}

/** A pupil's live lesson: the lesson screen follows the teacher's commands. */
@RunWith(RobolectricTestRunner::class)
class PupilLiveLessonTest : PupilLiveLesson() {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the title's text is measured as drawn
    fun teachersStartOpensPupilsLesson() {
        val screen = openPupilLesson()
        // The toolbar's left control, which collapses the lesson, says so.
        val toolbar = screen.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertEquals("Свернуть урок", toolbar.navigationContentDescription?.toString())
        // Its title reads whole beside "Уроки" and "Обновить" (it was cut to "Идет у…").
        idleUntil(5000) { toolbar.title == "Идет урок" }
        val title = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<android.widget.TextView>().single { it.text == toolbar.title }
        assertEquals(0, title.layout.getEllipsisCount(0))
        // The teacher shows the stage's content on the pupils' devices: the pupil's lesson frame opens it.
        val page = "${stub.url()}ping_stub"
        teacherSocket!!.send(frame("xmpp.muc.message", obj("room" to room, "content" to command("SHOW_CONTENT_COMMAND",
            "{'baseId':null,'objectId':'$page','pathType':'URL','stageId':11,'version':null}"))))
        fun shown() = (screen.childFragmentManager.findFragmentById(R.id.pupilLessonFrame)?.arguments?.get("CONTENT_ENTRY_KEY") as? ContentEntry)?.url
        idleUntil(5000) { shown() == page }
        assertEquals(page, shown())
    }

    /** The teacher starts a two-question test for the pupil: the pupil's test of that variant opens, and the answers given on its page reach the testing system and the teacher; the teacher stops the test and finishes the lesson, and the pupil is back in the library. */
    @Test
    fun teachersTestStartOpensPupilsTest() {
        val screen = openPupilLesson()
        val pupil = data.libraryUsers.first { it.str("login") == "pupil" }!!.long("id")!!
        val variant = startTwoQuestionTest()
        fun test() = screen.childFragmentManager.findFragmentById(R.id.pupilLessonFrame) as? LessonTestFragment
        idleUntil(5000) { test() != null }
        assertEquals(variant, (test()!!.arguments!!.getParcelable<app.test.state.LessonTestData>("lesson_test_data"))!!.command.variantId.toLong())
        // The test page hands the pupil's answer to the first question to the app.
        idleUntil(5000) { page(screen.childFragmentManager) != null }
        // Under the test's page: "Пропустить", shown with its height.
        val skip = page(screen.childFragmentManager)!!.requireView().findViewById<android.view.View>(R.id.button_skip)
        assertTrue(skip.isShown && skip.height > 0)
        TestAnswerCallback(page(screen.childFragmentManager)!!, 0).onReceiveValue("\"4\"")
        idleUntil(5000) { data.answers.all().isNotEmpty() }
        val answer = data.answers.all().single()
        assertEquals(listOf(variant, 1L, pupil), listOf(answer.long("variant_id"), answer.long("task"), answer.long("user_id")))
        // The testing system took it: the app tells the teacher's device in the room which question the pupil answered.
        fun told() = teacherReceived.firstOrNull { it.contains("'command':'ANSWER'") }
        idleUntil(5000) { told() != null }
        val told = told()!!
        assertTrue(told, listOf("variant_id':$variant", "question_index':0", "userId':$pupil").all { told.contains(it) })
        // Question 2 opens; its answer reaches the testing system and the teacher too.
        idleUntil(5000) { page(screen.childFragmentManager)!!.currentIndex == 1 }
        TestAnswerCallback(page(screen.childFragmentManager)!!, page(screen.childFragmentManager)!!.currentIndex).onReceiveValue("\"5\"")
        idleUntil(5000) { data.answers.all().size == 2 }
        assertEquals(listOf(1L, 2L), data.answers.all().map { it.long("task") })
        idleUntil(5000) { teacherReceived.any { it.contains("'command':'ANSWER'") && it.contains("question_index':1") } }
        assertTrue(teacherReceived.any { it.contains("'command':'ANSWER'") && it.contains("question_index':1") && it.contains("userId':$pupil") })
        // After the last answer the end dialog says the test is over; the teacher finishes the test (TestStatisticsTest checks
        // the teacher's app sends this stop): the dialog closes and the pupil's test ends, the pupil staying in the lesson.
        fun finished() = page(screen.childFragmentManager)?.childFragmentManager?.findFragmentByTag("TestFinishDialog") as? app.test.dialog.TestFinishedDialog
        idleUntil(5000) { finished() != null }
        assertEquals("Тест завершён", finished()!!.requireView().findViewById<android.widget.TextView>(R.id.tvTestFinished).text.toString())
        teacherSocket!!.send(frame("xmpp.muc.message", obj("room" to room, "content" to command("TEST_CONTROL_COMMAND", "{'action':'stop'}"))))
        idleUntil(5000) { finished() == null && test() == null }
        assertEquals(listOf(true, null, null), listOf(screen.isAdded, finished(), test()))
        // The teacher then finishes the lesson: the pupil is back on the library screen.
        finishLesson(screen)
    }

    /** The teacher finishes the lesson while the pupil's app is in the background: back in it, the pupil is on the library screen. */
    @Test
    fun lessonEndedInBackgroundLeavesOnResume() = finishLesson(openPupilLesson(), away = true)

    /** The pupil is in the test when the app goes to the background; there the teacher stops the test and finishes the lesson: back in the app, the pupil is on the library screen, still signed in (the app was signed out and closed). */
    @Test
    fun testStoppedAndLessonEndedInBackgroundLeaveToLibrary() {
        val screen = openPupilLesson()
        startTwoQuestionTest()
        idleUntil(5000) { screen.childFragmentManager.findFragmentById(R.id.pupilLessonFrame) is LessonTestFragment }
        finishLesson(screen, away = true) {
            teacherSocket!!.send(frame("xmpp.muc.message", obj("room" to room, "content" to command("TEST_CONTROL_COMMAND", "{'action':'stop'}"))))
        }
        idleUntil(1000)
        assertEquals(listOf(false, true), listOf(pupilApp.get().isFinishing, app.session.init.AppComponentHolder.sessionComponent().getLibraryComponent().isLoggedIn))
    }

    /** "Свернуть урок": the library shows again with the strip that the lesson is on; a tap on the strip brings the lesson back. */
    @Test
    fun collapsedLessonComesBackFromStrip() {
        val main = openPupilLesson().requireActivity()
        fun lesson() = main.supportFragmentManager.findFragmentById(R.id.container) as? StudentLessonFragment
        fun pass(done: () -> Boolean) = idleUntil(5000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }
        // The toolbar's chevron, as the pupil taps it.
        val toolbar = lesson()!!.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it.contentDescription == toolbar.navigationContentDescription }.performClick()
        pass { lesson() == null }
        val strip = main.findViewById<android.view.View>(R.id.lessonBroadcastingView)
        pass { strip.isShown }
        assertTrue(lesson() == null && strip.isShown)
        assertEquals("Идёт урок. Нажмите, чтобы вернуться", strip.findViewById<android.widget.TextView>(R.id.tvTranslation).text.toString())
        strip.performClick()
        pass { lesson() != null }
        assertTrue(lesson() != null)
    }

    /** The teacher scrolls the shown content to a page: the pupil's content goes to that page, its id given as text; a scroll without arguments changes nothing. */
    @Test
    fun teachersScrollMovesPupilsContentToItsPage() {
        val screen = openPupilLesson()
        teacherSocket!!.send(frame("xmpp.muc.message", obj("room" to room, "content" to command("SHOW_CONTENT_COMMAND",
            "{'baseId':null,'objectId':'${stub.url()}ping_stub','pathType':'URL','stageId':11,'version':null}"))))
        fun web() = (screen.childFragmentManager.findFragmentById(R.id.pupilLessonFrame) as? ru.talrilix.school.library.book_content.fragments.lesson.PupilLessonContentFragment)?.currentFragment?.webView
        idleUntil(5000) { web() != null }
        listOf("[]", "[25,'page-2']").forEach {
            teacherSocket!!.send(frame("xmpp.muc.message", obj("room" to room, "content" to command("CONTENT_CONTROL_COMMAND", "{'action':'scroll','args':$it}"))))
        }
        idleUntil(5000) { shadowOf(web()).lastEvaluatedJavascript?.startsWith("toPosition") == true }
        assertEquals(listOf(true, "toPosition(25, \"page-2\");"), listOf(screen.isAdded, shadowOf(web()).lastEvaluatedJavascript))
    }

    /** The entities the pupil's lesson needs are there: its conduction keeps the room's handled commands in the pupil's store. */
    @Test
    fun pupilsLessonKeepsItsStateInThePupilsStore() {
        val conduction = openPupilLesson().presenter.findConduction()!!
        val lesson = conduction.getCalendarLesson(false)!!
        conduction.onRequiredEntitiesAvailable(lesson, lesson.groupId)
        assertTrue(conduction.dataSource.toString(), conduction.dataSource is app.lesson.state.LessonSavedStateRepository)
    }
}

/**
 * On a tablet (a class of its own, as the app's singletons keep the screen size of a JVM's first test) the pupil's test:
 * its question buttons show their numbers, its refresh action and the lesson's say which each refreshes, and its
 * countdown leaves the lesson's toolbar when the teacher ends the test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the buttons' numbers are measured as drawn
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class PupilTabletLessonTest : PupilLiveLesson() {

    @Test
    fun tabletTestShowsNumbersAndItsCountdownGoes() {
        val screen = openPupilLesson()
        startTwoQuestionTest()
        fun test() = screen.childFragmentManager.findFragmentById(R.id.pupilLessonFrame) as? LessonTestFragment
        idleUntil(5000) { page(screen.childFragmentManager)?.questionButtons?.size == 2 }
        idleUntil(500)
        // Each question button has room for its number inside its padding.
        val buttons = page(screen.childFragmentManager)!!.questionButtons
        assertEquals(listOf("1", "2"), buttons.map { it.text.toString() })
        assertTrue(buttons.all { it.width - it.totalPaddingLeft - it.totalPaddingRight >= it.paint.measureText(it.text.toString()) })
        // The two refresh actions say which each refreshes.
        val toolbar = screen.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val menu = toolbar.menu
        assertEquals(listOf("Обновить урок", "Обновить тест"), (0 until menu.size()).map { menu.getItem(it) }.filter { it.itemId == R.id.btn_refresh }.map { it.title.toString() })
        // The question's page loads (as the WebView tells its client): the test counts down in the lesson's toolbar.
        val web = page(screen.childFragmentManager)!!.requireView().findViewById<android.webkit.WebView>(R.id.webView)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(toolbar.title.toString(), toolbar.title.startsWith("До конца теста"))
        // The teacher ends the test: the countdown goes with it.
        teacherSocket!!.send(frame("xmpp.muc.message", obj("room" to room, "content" to command("TEST_CONTROL_COMMAND", "{'action':'stop'}"))))
        idleUntil(5000) { test() == null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(null, ""), listOf(test(), toolbar.title?.toString() ?: ""))
    }
}
