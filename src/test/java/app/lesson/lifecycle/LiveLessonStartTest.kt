package app.lesson.lifecycle

import app.lesson.TeacherLessonStart
import app.lesson.idleUntil
import com.google.gson.JsonArray
import android.content.DialogInterface
import android.os.Looper
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import ru.talrilix.school.library.ui.lesson.TeacherLessonPhoneActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A teacher starts a live lesson of a template for a group: the calendar lesson is created on the
 * server and set in progress, the teacher's app enters the lesson's room, and a pupil of the group
 * (a second socket client) is invited to the room and sees what the teacher's app sends there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class LiveLessonStartTest : TeacherLessonStart() {

    private val received = CopyOnWriteArrayList<String>()
    private var pupilSocket: WebSocket? = null

    @After
    fun stop() {
        pupilSocket?.cancel()
    }

    /** The pupil's client: signs in over the socket and joins the room it is invited to. */
    private fun connectPupil() {
        val pupil = data.libraryUsers.first { it.str("login") == "pupil" }!!
        val profile = pupil.getAsJsonArray("profiles")[0].asJsonObject
        profile.add("group_ids", JsonArray().apply { add(groupId) })
        data.libraryUsers.update(pupil.long("id")!!, obj("profiles" to JsonArray().apply { add(profile) }))
        val token = data.newLibrarySession(pupil.long("id")!!, profile.long("id")!!).token
        fun frame(kind: String, details: com.google.gson.JsonObject) =
            JsonArray().apply { add(obj("type" to 0, "data" to JsonArray().apply { add(kind); add(details) }).toString()) }.toString()
        val url = stub.url().newBuilder().addPathSegments("primus/1/abc/websocket").build()
        pupilSocket = OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                received += text
                if (text == "o") webSocket.send(frame("xmpp.login", obj("jid" to "${pupil.long("id")}@localhost/pupil", "password" to token)))
                Regex("xmpp\\.muc\\.invite.*?room\\\\+\"\\s*:\\s*\\\\+\"([^\\\\\"]+)").find(text)?.let {
                    webSocket.send(frame("xmpp.muc.join", obj("room" to it.groupValues[1], "nick" to "pupil")))
                }
            }
        })
    }

    /** The pupil joins, the teacher starts the lesson and the pupil gets START_LESSON; the calendar lesson. */
    private fun startLive(): JsonObject {
        connectPupil()
        startLesson(launch = false)
        val lessons = data.table("calendar_lessons")
        idleUntil(10000) { lessons.all().any { it.str("status") == "IN_PROGRESS" } }
        val lesson = lessons.all().single()
        assertEquals("IN_PROGRESS", lesson.str("status"))
        val room = "${lesson.long("id")}@conference.localhost"
        // The teacher's first entry is the failed ENTERING_ROOM state, retried after 5 s of the main looper's clock.
        for (i in 0 until 100) {
            if (stub.socket.roomMembers(room).size == 2 && received.any { it.contains("'command':'START_LESSON'") && it.contains("'data':${lesson.long("id")}") }) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
        return lesson
    }

    @Test
    fun liveLessonStartsInItsRoom() {
        val lesson = startLive()
        assertEquals(templateId.toLong(), lesson.long("lesson_template_id"))
        assertEquals(2, stub.socket.roomMembers("${lesson.long("id")}@conference.localhost").size)
        assertTrue(received.any { it.contains("'command':'START_LESSON'") && it.contains("'data':${lesson.long("id")}") })
    }

    /** Back on the lesson screen and OK in the finish dialog: the lesson is finished on the server, the pupil gets FINISH_LESSON, the screen closes. */
    @Test
    fun finishedLessonEndsForEveryone() {
        val lesson = startLive()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val opened = generateSequence { app.nextStartedActivity }.first { it.component?.className == TeacherLessonPhoneActivity::class.java.name }
        val screen = Robolectric.buildActivity(TeacherLessonPhoneActivity::class.java, opened).setup().get()
        idleUntil(1000)
        screen.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(5000) { data.table("calendar_lessons").get(lesson.long("id")!!)!!.str("status") == "FINISHED" && received.any { it.contains("'command':'FINISH_LESSON'") } }
        assertEquals("FINISHED", data.table("calendar_lessons").get(lesson.long("id")!!)!!.str("status"))
        assertTrue(received.any { it.contains("'command':'FINISH_LESSON'") })
        assertTrue(screen.isFinishing)
        // The lesson's start report gets its close report (job 55).
        val reports = data.table("reports/lessons_activity")
        idleUntil(3000) { reports.all().any { it.has("end_time") } }
        assertTrue(reports.all().single().has("end_time"))
    }
}
