package app.lesson.stage.ui

import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.webkit.WebView
import app.auth.session.getTaskAnswersUrl
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.model.muc.CommandMessage
import ru.talrilix.school.library.model.muc.commands.MucCommand
import ru.talrilix.school.library.model.muc.commands.TestAnswer
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import antistatic.spinnerwheel.WheelVerticalView
import app.lesson.idleUntil
import app.lesson.conduction.TeacherLessonActivity2
import app.lesson.variants.VariantDistributionFragment
import app.lesson.variants.VariantPickerDialog
import android.widget.ListView
import app.lesson.ui.LessonTimer
import app.teststatistics.AddTimeDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.QuestionStatus
import ru.talrilix.school.library.ui.lessons.fragments.TestControlTimeFragment
import ru.talrilix.school.library.ui.lesson.TeacherLessonActivity
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/** The set-up of the tests of a started test stage: the lesson with a test stage, and the pupils' devices in its room (socket clients here). */
abstract class TestStageRoom {

    val lesson = TestStagesTest()
    /** The pupils' devices in the room, by login: their socket and session token. */
    private val devices = HashMap<String, Pair<WebSocket, String>>()
    /** What the pupils' devices receive from the room. */
    val received = java.util.concurrent.CopyOnWriteArrayList<String>()

    @After
    fun stop() {
        devices.values.forEach { it.first.cancel() }
        lesson.stopStub()
    }

    /** The device of pupil [login] signs in over the socket and enters [room]. */
    fun pupilJoins(room: String, login: String = "pupil") {
        val pupil = lesson.data.libraryUsers.first { it.str("login") == login }!!
        val token = lesson.data.newLibrarySession(pupil.long("id")!!, pupil.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!).token
        fun frame(kind: String, details: JsonObject) =
            JsonArray().apply { add(obj("type" to 0, "data" to JsonArray().apply { add(kind); add(details) }).toString()) }.toString()
        devices[login] = OkHttpClient().newWebSocket(Request.Builder().url(lesson.stub.url().newBuilder().addPathSegments("primus/1/abc/websocket").build()).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                received += text
                if (text == "o") webSocket.send(frame("xmpp.login", obj("jid" to "${pupil.long("id")}@localhost/$login", "password" to token)))
                if (text.contains("xmpp.connection")) webSocket.send(frame("xmpp.muc.join", obj("room" to room, "nick" to login)))
            }
        }) to token
    }

    /**
     * Pupil [login] answers question 1 of [variantId] as the pupil's device does: to the testing system, then the app's
     * ANSWER message (MUCCommandHandler.sendAnswerCommand's form, PupilLiveLessonTest checks the pupil's app sends it) in the room.
     */
    fun pupilAnswers(screen: TeacherLessonActivity2, login: String, variantId: Int) {
        val (socket, token) = devices[login]!!
        val pupil = lesson.data.libraryUsers.first { it.str("login") == login }!!.long("id")!!.toInt()
        OkHttpClient().newCall(Request.Builder().url(lesson.stub.url().resolve("api/answer/$variantId/1")!!).header("Auth-Token", token)
            .post("{\"answer\":\"1\"}".toRequestBody("application/json".toMediaType())).build()).execute().close()
        val message = CommandMessage<MucCommand>().apply {
            deviceType = LessonStageBookItem.DeviceType.TEACHER_TABLET; senderId = pupil
            data = TestAnswer(variantId, 0, LessonStageBookItem.PathType.URL, pupil).also { command = it.type }
        }
        val content = MUCCommandHandler.mapper.writeValueAsString(message).replace("\"", "'")
        socket.send(JsonArray().apply { add(obj("type" to 0, "data" to JsonArray().apply { add("xmpp.muc.message"); add(obj("room" to screen.lessonModel.conduction.getRoom(), "content" to content)) }).toString()) }.toString())
    }
}

/** The teacher hands out the variants and starts the test: the live statistics and the timer show. */
@RunWith(RobolectricTestRunner::class)
// A short phone (320x470), with its text measured as drawn: the test stage's screen and the statistics share it.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp", shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TestStatisticsTest : TestStageRoom() {

    @Test
    fun startedTestShowsStatistics() {
        val screen = lesson.openTestStage()
        // Next stage: the test goes to the distribution of the pupils.
        shadowOf(screen).clickMenuItem(R.id.next_stage_id)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(1000)
        val stage = screen.lessonModel.currentStage!!
        assertEquals(LessonStage.State.ALLOCATING_STUDENTS, stage.state)
        // The group's pupil is in the lesson's room; every pupil gets variant 1, then the teacher starts the test.
        pupilJoins(screen.lessonModel.conduction.getRoom())
        idleUntil(3000) { screen.lessonModel.absentStudents.isEmpty() }
        val stages = screen.testStagesFragment
        stages.requireView().findViewById<View>(R.id.btnDistribute).performClick()
        idleUntil(1000)
        val pupils = stages.childFragmentManager.findFragmentById(R.id.flChildContent) as VariantDistributionFragment
        assertTrue(pupils.childInfoList.isNotEmpty())
        for (i in pupils.childInfoList.indices) pupils.rvStudents.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        idleUntil(500)
        // The panel lies over the stage screen: one "Распределить" shows, the panel's own.
        val panel = stages.requireView().findViewById<View>(R.id.flChildContent)
        val area = Rect().also { panel.getGlobalVisibleRect(it) }
        fun shown(v: View): List<View> = (if (v.id == R.id.btnDistribute && v.isShown && (v.parent === pupils.view || !Rect().also { r -> v.getGlobalVisibleRect(r) }.let { area.contains(it) })) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())
        assertEquals(listOf(pupils.requireView().findViewById<View>(R.id.btnDistribute)), shown(stages.requireView()))
        // One start button shows too, the panel's own: the panel lies over the stage's (and over its shadow's height).
        assertTrue(pupils.requireView().findViewById<View>(R.id.fabStartTest).isShown && stages.requireView().findViewById<View>(R.id.fabStartTest).z < panel.z)
        // The variant's row counts the pupils given it.
        val added = stages.requireView().findViewById<RecyclerView>(R.id.rvStages).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvStudentsAdded)
        val n = pupils.childInfoList.size
        assertEquals(screen.resources.getQuantityString(R.plurals.added_to_students_num, n, n), added.text.toString())
        stages.requireView().findViewById<View>(R.id.fabStartTest).performClick()
        idleUntil(3000) { stage.state == LessonStage.State.DOING_TEST }
        assertEquals(LessonStage.State.DOING_TEST, stage.state)
        // The running test's variant row still counts the pupils given it.
        idleUntil(500)
        assertEquals(screen.resources.getQuantityString(R.plurals.added_to_students_num, n, n),
            stages.requireView().findViewById<RecyclerView>(R.id.rvStages).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvStudentsAdded).text.toString())
        // The pupil's device gets its variant and the start of the test.
        idleUntil(2000) { received.any { it.contains("TEST_CONTROL_COMMAND") && it.contains("start") } }
        assertTrue(received.any { it.contains("SET_VARIANT") })
        assertTrue(received.any { it.contains("TEST_CONTROL_COMMAND") && it.contains("start") })
        // The start carries the variant's question count (the specification's 2): the pupil's test opens each question.
        assertTrue(received.any { it.contains("TEST_CONTROL_COMMAND") && it.contains(Regex("question_count\\W+2\\b")) })
        // The stage's allocation holds the pupil under the variant handed out: the pupils' answers are counted by it.
        val pupil = lesson.data.libraryUsers.first { it.str("login") == "pupil" }!!.long("id")!!.toInt()
        assertEquals(0, stage.allocation.getChildInfoByUserId(pupil)!!.variant)
        // The pupil answers question 1.
        val variantId = stage.getVariantId(0)
        pupilAnswers(screen, "pupil", variantId)
        val child = stage.allocation.getChildInfoByUserId(pupil)!!.child
        idleUntil(3000) { child.getTestAnswer(stage.selfIndex, 0).status == QuestionStatus.NOT_CHECKED }
        assertEquals(QuestionStatus.NOT_CHECKED, child.getTestAnswer(stage.selfIndex, 0).status)
        assertEquals(1, child.getAggregatedAnswers(stage.selfIndex).getCount(QuestionStatus.NOT_CHECKED))
        // The statistics panel replaces the content; its summary (the tab shown first) charts the share answered.
        assertEquals(View.VISIBLE, screen.findViewById<FrameLayout>(R.id.frameForTestResults).visibility)
        val summary = screen.conductionFragment!!.requireView().findViewById<View>(R.id.tab_for_summary)
        idleUntil(2000) { summary.findViewById<TextView>(R.id.tvPieChartPercent).text.toString() == "50%" }
        assertEquals("50%", summary.findViewById<TextView>(R.id.tvPieChartPercent).text.toString())
        // The summary scrolls to the whole pie, then to the variant's row with its figures.
        val pie = summary.findViewById<View>(R.id.pcPieChart)
        pie.requestRectangleOnScreen(Rect(0, 0, pie.width, pie.height), true)
        assertEquals(pie.height, Rect().also { pie.getGlobalVisibleRect(it) }.height())
        val variantRow = summary.findViewById<RecyclerView>(R.id.rvList).findViewHolderForAdapterPosition(0)!!.itemView
        variantRow.requestRectangleOnScreen(Rect(0, 0, variantRow.width, variantRow.height), true)
        assertTrue(variantRow.height > 0 && Rect().also { variantRow.getGlobalVisibleRect(it) }.height() > 0)
        // The teacher taps "PUPILS": the list shows a row for the pupil.
        screen.findViewById<TabLayout>(R.id.tlTabs).getTabAt(1)!!.view.performClick()
        idleUntil(1000)
        val rows = screen.conductionFragment!!.pupilTestFragment.requireView().findViewById<RecyclerView>(R.id.rvChildList)
        idleUntil(2000) { rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // The tab's panel alone shows: the summary's is hidden.
        assertEquals(listOf(false, true), listOf(R.id.tab_for_summary, R.id.tab_for_pupil).map { screen.conductionFragment!!.requireView().findViewById<View>(it).isShown })
        assertEquals(child.name, row.findViewById<TextView>(R.id.tvName).text.toString())
        // Its pie counts the question answered (not checked yet) among the variant's questions.
        assertEquals("50%", row.findViewById<TextView>(R.id.tvPieChartPercent).text.toString())
        // "QUESTIONS": the first question's answers page of the testing system opens.
        screen.findViewById<TabLayout>(R.id.tlTabs).getTabAt(2)!!.view.performClick()
        idleUntil(1000)
        val questions = screen.conductionFragment!!.requireView().findViewById<View>(R.id.tab_for_question).findViewById<WebView>(R.id.webView)
        assertEquals(getTaskAnswersUrl(variantId, 101), shadowOf(questions).lastLoadedUrl)
        screen.findViewById<TabLayout>(R.id.tlTabs).getTabAt(0)!!.view.performClick()
        // The timer counts the test down; "add time" gives the stage one more minute.
        val remaining = screen.findViewById<TextView>(R.id.tvStageRemainingTime)
        val left = remaining.text.toString()
        assertTrue(left, left.matches(Regex("\\d\\d:\\d\\d")) && left != "00:00")
        val timer = FragmentManager.findFragment<TestControlTimeFragment>(remaining)
        val duration = stage.duration
        assertEquals("Добавить время", screen.findViewById<TextView>(R.id.tvAddTime).text.toString())
        screen.findViewById<View>(R.id.tvAddTime).performClick()
        idleUntil(500)
        val dialog = timer.childFragmentManager.findFragmentByTag(AddTimeDialog::class.java.simpleName) as AddTimeDialog
        dialog.requireView().findViewById<WheelVerticalView>(R.id.minutes).currentItem = 1
        dialog.requireView().findViewById<View>(R.id.add).performClick()
        assertEquals(duration + 60_000, stage.duration)
        assertEquals(LessonTimer.formatTime(stage.duration, true), screen.findViewById<TextView>(R.id.tvStageFullTime).text.toString())
        // "Завершить тест": the stage finishes and the testing system stops the pupils' variants.
        shadowOf(screen).clickMenuItem(R.id.next_stage_id)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val started = stage.generatedVariants.map { it.id.toLong() }
        assertTrue(started.isNotEmpty())
        idleUntil(3000) { started.all { lesson.data.variants.get(it)?.str("status") == "stop" } }
        assertEquals(LessonStage.State.FINISHED, stage.state)
        assertEquals(started.map { "stop" }, started.map { lesson.data.variants.get(it)?.str("status") })
        // The pupil's device is told to stop the test (PupilLiveLessonTest checks the pupil's test ends on it).
        fun stopped() = received.any { it.contains("TEST_CONTROL_COMMAND") && it.contains("'action':'stop'") && it.contains("'deviceType':'PUPIL_TABLET'") }
        idleUntil(3000) { stopped() }
        assertTrue(stopped())
    }

    /** A test lasting exactly one hour reads as one hour, not as 00:00. */
    @Test
    fun anHourLongTestReadsAsOneHour() {
        assertEquals("01:00:00", LessonTimer.formatTime(3_600_000, true))
    }
}

/**
 * On a tablet (its lesson screen and stage panel; a class of its own, as the app's singletons keep the screen size of a
 * JVM's first test): the teacher adds a second variant, hands the two variants to two
 * pupils and starts the test; each pupil gets a variant, and their answers reach the statistics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TabletTestStatisticsTest : TestStageRoom() {

    @Test
    fun tabletHandsTwoVariantsToTwoPupils() {
        val first = lesson.data.studentProfiles.all().single()
        val second = lesson.data.addStudent("Анна", "Белова", "Олеговна", first.long("school_id")!!, first.long("class_unit_id"), first.getAsJsonArray("group_ids").map { it.asLong })
        lesson.data.addLibraryUser("pupil2", null, "Анна", "Белова", "student", first.long("school_id"), second.long("id"), second.long("user_id"))
        val screen = lesson.openTestStage(TeacherLessonActivity::class.java)
        shadowOf(screen).clickMenuItem(R.id.next_stage_id)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(1000)
        val stage = screen.lessonModel.currentStage!!
        assertEquals(LessonStage.State.ALLOCATING_STUDENTS, stage.state)
        // "Добавить": the stage panel lists a second variant.
        val stages = screen.testStagesPreviewFragment!!
        stages.requireView().findViewById<View>(R.id.btnAddVariant).performClick()
        idleUntil(500)
        assertEquals(2, stages.requireView().findViewById<RecyclerView>(R.id.rvStages).adapter!!.itemCount)
        // Both pupils are in the room; "Распределить" lists them, and each gets its variant (pupil i, variant i+1).
        pupilJoins(screen.lessonModel.conduction.getRoom(), "pupil")
        pupilJoins(screen.lessonModel.conduction.getRoom(), "pupil2")
        idleUntil(3000) { screen.lessonModel.childList.size == 2 && screen.lessonModel.absentStudents.isEmpty() }
        stages.requireView().findViewById<View>(R.id.btnDistribute).performClick()
        idleUntil(1000)
        val pupils = stages.childFragmentManager.findFragmentById(R.id.flChildContent) as VariantDistributionFragment
        assertEquals(2, pupils.childInfoList.size)
        for (i in 0..1) {
            pupils.requireView().findViewById<View>(R.id.tvSelectVariant).performClick()
            val picker = ShadowAlertDialog.getLatestAlertDialog() as VariantPickerDialog
            picker.findViewById<ListView>(R.id.lvVars).let { it.performItemClick(it, i, i.toLong()) }
            pupils.rvStudents.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            idleUntil(300)
        }
        // Each row shows its pupil's variant.
        assertEquals(listOf("Вариант 1", "Вариант 2"), (0..1).map { pupils.rvStudents.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvVariant).text.toString() })
        val start = pupils.requireView().findViewById<View>(R.id.fabStartTest)
        assertTrue(start.isShown)
        start.performClick()
        idleUntil(3000) { stage.state == LessonStage.State.DOING_TEST }
        assertEquals(LessonStage.State.DOING_TEST, stage.state)
        // Each pupil's device gets the variant handed to it.
        val ids = listOf("pupil", "pupil2").map { login -> lesson.data.libraryUsers.first { it.str("login") == login }!!.long("id")!!.toInt() }
        val variants = ids.map { stage.allocation.getChildInfoByUserId(it)!!.variant }
        assertEquals(setOf(0, 1), variants.toSet())
        idleUntil(2000) { received.count { it.contains("TEST_CONTROL_COMMAND") && it.contains("start") } >= 2 }
        // Both answer question 1 of their variant: the statistics count each pupil's answer.
        pupilAnswers(screen, "pupil", stage.getVariantId(variants[0]))
        pupilAnswers(screen, "pupil2", stage.getVariantId(variants[1]))
        val children = ids.map { stage.allocation.getChildInfoByUserId(it)!!.child }
        idleUntil(3000) { children.all { it.getTestAnswer(stage.selfIndex, 0).status == QuestionStatus.NOT_CHECKED } }
        assertEquals(listOf(QuestionStatus.NOT_CHECKED, QuestionStatus.NOT_CHECKED), children.map { it.getTestAnswer(stage.selfIndex, 0).status })
        val summary = screen.conductionFragment!!.requireView().findViewById<View>(R.id.tab_for_summary)
        idleUntil(2000) { summary.findViewById<TextView>(R.id.tvPieChartPercent).text.toString() == "50%" }
        assertEquals("50%", summary.findViewById<TextView>(R.id.tvPieChartPercent).text.toString())
    }
}
