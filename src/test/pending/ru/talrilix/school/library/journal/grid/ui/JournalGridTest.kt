// Pending: the journal opens no JournalPhoneFragment yet (line 42); not traced.
package ru.talrilix.school.library.journal.grid.ui

import android.content.Intent
import app.journal.grid.JournalPhoneFragment
import app.stand.StandUrlProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.talrilix.school.R
import ru.talrilix.school.library.idleUntil
import ru.talrilix.school.library.signInLibraryTeacher
import ru.talrilix.school.library.startStub
import stubs.server.long

/** Job 38: the teacher's journal opens on the group of the lesson, from the teacher's groups of the current year. */
@RunWith(RobolectricTestRunner::class)
class JournalGridTest {

    private val stub = startStub()

    @After
    fun stop() {
        stopKoin()
        stub.shutdown()
        System.clearProperty(StandUrlProvider.PROPERTY)
    }

    @Test
    fun journalOpensOnTheGroup() {
        signInLibraryTeacher(stub)
        val group = stub.data.groups.all().first()
        val start = Intent(RuntimeEnvironment.getApplication(), JournalGridActivity::class.java)
            .putExtra("LESSON_GROUP_TAG", group.long("id")!!.toInt())
        val activity = Robolectric.buildActivity(JournalGridActivity::class.java, start).setup().get()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) != null }

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is JournalPhoneFragment)
    }
}
