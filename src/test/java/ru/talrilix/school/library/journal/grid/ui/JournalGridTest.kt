package ru.talrilix.school.library.journal.grid.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.journal.grid.JournalPhoneFragment
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.libraryLogin
import app.lesson.stubPort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.mark.ui.SetMarksPhoneActivity
import stubs.server.StubServer
import stubs.server.long
import stubs.server.str

/** Opens the teacher's journal of the stub's first group, as its intent starts it, once its lesson's pupils are listed. */
fun openJournal(stub: StubServer): JournalGridActivity {
    libraryLogin("teacher")
    val group = stub.data.groups.all().first()
    val start = Intent(RuntimeEnvironment.getApplication(), JournalGridActivity::class.java)
        .putExtra("LESSON_GROUP_TAG", group.long("id")!!.toInt())
    val activity = Robolectric.buildActivity(JournalGridActivity::class.java, start).setup().get()
    idleUntil(15000) { activity.findViewById<RecyclerView>(R.id.rvMarks)?.adapter?.itemCount ?: 0 > 0 }
    return activity
}

/** Job 38: the teacher's journal opens on the group of the lesson, from the teacher's groups of the current year; another group's is refused. */
@RunWith(RobolectricTestRunner::class)
class JournalGridTest : StubStand(port = stubPort) {

    @Test
    fun journalOpensOnTheGroup() {
        val activity = openJournal(stub)
        val group = stub.data.groups.all().first()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is JournalPhoneFragment)
        val pupils = stub.data.studentProfiles.all().count { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        assertEquals(pupils, activity.findViewById<RecyclerView>(R.id.rvMarks).adapter!!.itemCount)
        assertEquals("${group.str("name")} группа", activity.findViewById<TextView>(R.id.tvGroup).text.toString())
        assertNull("no load error", ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text)
        // Once the lessons are loaded, the menu offers the final marks.
        idleUntil { activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_calendar) != null }
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_calendar).isVisible)
    }

    /** A pupil's cell of a lesson in the current period: the first tap asks the marking mode, the next opens the pupil's mark editor. */
    @Test
    fun pupilTapOpensTheMarkEditor() {
        val activity = openJournal(stub)
        val journal = activity.supportFragmentManager.findFragmentById(R.id.container) as JournalPhoneFragment
        val cell = { activity.findViewById<RecyclerView>(R.id.rvMarks).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rlContainer) }
        cell().performClick()
        idleUntil { journal.childFragmentManager.findFragmentByTag("ModeSelection") != null }
        val modes = journal.childFragmentManager.findFragmentByTag("ModeSelection") as DialogFragment
        modes.requireView().findViewById<TextView>(R.id.tvRegular).performClick()
        idleUntil(1000)
        cell().performClick()
        idleUntil(1000)

        assertEquals(SetMarksPhoneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun groupNotTheTeachersHasNoJournal() {
        libraryLogin("teacher")
        val start = Intent(RuntimeEnvironment.getApplication(), JournalGridActivity::class.java).putExtra("LESSON_GROUP_TAG", 999)
        val activity = Robolectric.buildActivity(JournalGridActivity::class.java, start).setup().get()
        idleUntil(10000) { ShadowDialog.getLatestDialog()?.isShowing == true }

        assertEquals("Нет расписания для группы", ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text.toString())
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.container))
    }
}
