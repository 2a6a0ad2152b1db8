package ru.talrilix.school.library.journal.grid.ui

import android.content.Intent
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
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import stubs.server.long

/** Job 38: the teacher's journal opens on the group of the lesson, from the teacher's groups of the current year; another group's is refused. */
@RunWith(RobolectricTestRunner::class)
class JournalGridTest : StubStand(port = stubPort) {

    @Test
    fun journalOpensOnTheGroup() {
        libraryLogin("teacher")
        val group = stub.data.groups.all().first()
        val start = Intent(RuntimeEnvironment.getApplication(), JournalGridActivity::class.java)
            .putExtra("LESSON_GROUP_TAG", group.long("id")!!.toInt())
        val activity = Robolectric.buildActivity(JournalGridActivity::class.java, start).setup().get()
        idleUntil(10000) { activity.supportFragmentManager.findFragmentById(R.id.container) != null }

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is JournalPhoneFragment)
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
