package app.journal.addmarks

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.auth3.UserPreferences
import app.journal.classlist.JournalClassFragment
import app.journal.melbevo.JournalFragment
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.navigation.ScreenNavigator
import app.stand.StandUrlProvider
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
import stubs.server.obj
import stubs.server.str

/** Job 11: from the journal grid the teacher opens a pupil's lesson cell, marks the pupil absent and saves. */
@RunWith(RobolectricTestRunner::class)
class AddMarksAbsenceTest {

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

    @Test
    fun absenceSavedFromAJournalCell() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString().trimEnd('/'))
        val teacher = stub.data.users.first { it.str("login") == "teacher" }!!
        val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val session = stub.data.newDiarySession(teacher.long("id")!!, profileId, "rsaa").also { stub.data.activate(it) }
        // Every mark the school's server holds has its control form (the cell's form checks it).
        val answer = stub.data.controlForms.first { it.str("name") == "Ответ на уроке" }!!.long("id")
        stub.data.marks.all().forEach { stub.data.marks.update(it.long("id")!!, obj("control_form_id" to answer)) }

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
        waitFor { journal.viewModel.state.filteredData != null }
        waitFor { journal.requireView().findViewById<View>(R.id.clickHandlerView) != null }
        journal.requireView().findViewById<View>(R.id.clickHandlerView).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val cell = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as AddMarksFragment
        assertEquals("Сидоров Пётр Ильич", cell.requireView().findViewById<TextView>(R.id.tvUserName).text.toString())
        cell.requireView().findViewById<View>(R.id.switchEmpty).performClick()
        cell.requireView().findViewById<View>(R.id.btnSave).performClick()
        waitFor { stub.data.attendances.all().isNotEmpty() }
        assertEquals(listOf(journal.viewModel.state.filteredData!!.third.single().id.toLong()),
            stub.data.attendances.all().map { it.long("student_profile_id") })
    }
}
