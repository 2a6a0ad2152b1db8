package app.teacher.homework.add

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.auth3.UserPreferences
import app.journal.classlist.JournalClassFragment
import app.journal.melbevo.JournalFragment
import app.navigation.ScreenNavigator
import app.stand.StandUrlProvider
import com.evrencoskun.tableview.TableView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long
import stubs.server.str
import teacher.lesson.homework.LessonHomeworkFragment

/** Job 12: from a lesson's column in the journal the teacher writes its homework and saves it for the group's pupils. */
@RunWith(RobolectricTestRunner::class)
class LessonHomeworkTest {

    private val stub = StubServer(StubData().seedDemo()).start()

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(StandUrlProvider.PROPERTY)
        stub.shutdown()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The seeded teacher's journal of the seeded class; the first lesson column opens its homework tab. */
    private fun openHomeworkTab(): AddHomeworkFragment {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString().trimEnd('/'))
        val teacher = stub.data.users.first { it.str("login") == "teacher" }!!
        val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val session = stub.data.newDiarySession(teacher.long("id")!!, profileId, "rsaa").also { stub.data.activate(it) }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val koin = KoinContextHandler.get()
        koin.get<UserPreferences>().preferences.edit()
            .putString("auth_cookie", "auth_token = ${session.authToken}; profile_id = $profileId;")
            .putString("user_type", "teacher").putInt("school_teacher_id", profileId.toInt())
            .putInt("user_id", teacher.long("id")!!.toInt()).commit()

        koin.get<ScreenNavigator>().openJournalClasses()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click guard's first second
        val classes = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as JournalClassFragment
        val list = classes.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnSubjectName).performClick()
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val journal = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as JournalFragment
        val headers = journal.requireView().findViewById<TableView>(R.id.tableViewNormal).columnHeaderRecyclerView
        waitFor { headers.findViewHolderForAdapterPosition(0) != null }
        headers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val lesson = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as LessonHomeworkFragment
        val tab = lesson.childFragmentManager.fragments.filterIsInstance<AddHomeworkFragment>().first { it.isHomework }
        waitFor { tab.viewModel.state.students.isNotEmpty() }
        return tab
    }

    @Test
    fun homeworkWrittenOnALessonColumnIsGivenToThePupils() {
        val tab = openHomeworkTab()
        tab.requireView().findViewById<View>(R.id.tvAddHomework).performClick()
        tab.binding.addHomework.tiHomeworkDesc.setText("Параграф 12, задачи 1-5")
        tab.binding.addHomework.btnSave.performClick()
        waitFor { stub.data.homeworks.all().size > 1 }

        val given = stub.data.homeworks.all().last()
        val entry = stub.data.table("core/homework_entries").all().single { it.long("homework_id") == given.long("id") }
        assertEquals("Параграф 12, задачи 1-5", entry.str("description"))
        assertEquals(listOf(stub.data.studentProfiles.all().single().long("id")),
            stub.data.studentHomeworks.all().filter { it.long("homework_entry_id") == entry.long("id") }.map { it.long("student_id") })
    }

    @Test
    fun homeworkWithoutTextIsNotSent() {
        val tab = openHomeworkTab()
        tab.requireView().findViewById<View>(R.id.tvAddHomework).performClick()
        tab.binding.addHomework.btnSave.performClick()

        assertEquals(tab.getString(R.string.error_empty_field), tab.binding.addHomework.homeworkDescLayout.error.toString())
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, stub.data.homeworks.all().size)
    }
}
