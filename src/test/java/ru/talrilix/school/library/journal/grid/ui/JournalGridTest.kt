package ru.talrilix.school.library.journal.grid.ui

import android.content.Intent
import app.journal.grid.JournalPhoneFragment
import app.lesson.idleUntil
import app.lesson.libraryLogin
import app.lesson.stubPort
import app.stand.StandUrlProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long

/** Job 38: the teacher's journal opens on the group of the lesson, from the teacher's groups of the current year; another group's is refused. */
@RunWith(RobolectricTestRunner::class)
class JournalGridTest {

    private val stub = StubServer(StubData().seedDemo()).start(stubPort)

    @After
    fun stop() {
        stopKoin()
        stub.shutdown()
        System.clearProperty(StandUrlProvider.PROPERTY)
    }

    @Test
    fun journalOpensOnTheGroup() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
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
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
        libraryLogin("teacher")
        val start = Intent(RuntimeEnvironment.getApplication(), JournalGridActivity::class.java).putExtra("LESSON_GROUP_TAG", 999)
        val activity = Robolectric.buildActivity(JournalGridActivity::class.java, start).setup().get()
        idleUntil(10000) { ShadowDialog.getLatestDialog()?.isShowing == true }

        assertEquals("Нет расписания для группы", ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text.toString())
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.container))
    }
}
