/*
 * Checks the lesson note screen's rules against the stub server. open() signs the teacher in, then
 * starts ScheduleItemCommentActivity with a ScheduleItemDTO under the fragment's SCHEDULE_ITEM
 * key. One test gives a known lesson a comment, removes it after confirming and expects it stored
 * as an empty string with the screen closing. The other passes an id the stub lacks and expects a
 * shown dialog with the screen still open.
 */
package ru.talrilix.school.library.journal.comment.ui

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.journal.comment.ui.ScheduleItemCommentFragment
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.stubPort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.signInLibraryTeacher
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/** Job 40's rules: the note screen stays open for editing; removing a note saves it empty and closes; a lesson the server lacks shows the error. */
@RunWith(RobolectricTestRunner::class)
class ScheduleItemCommentRulesTest : StubStand(port = stubPort) {

    /**
     * Read when the test instance is built; stub comes from StubStand, whose constructor runs
     * before this initializer.
     */
    private val lesson = stub.data.scheduleItems.all().first()

    private fun open(item: ScheduleItemDTO): ScheduleItemCommentActivity {
        // Sign-in comes before the activity is built, on every call.
        signInLibraryTeacher(stub)
        val start = Intent(RuntimeEnvironment.getApplication(), ScheduleItemCommentActivity::class.java)
            .putExtra(ScheduleItemCommentFragment.SCHEDULE_ITEM, item)
        return Robolectric.buildActivity(ScheduleItemCommentActivity::class.java, start).setup().get()
    }

    @Test
    fun removeSavesTheNoteEmpty() {
        val id = lesson.long("id")!!
        // A non-empty comment, so the removal has something to clear.
        stub.data.scheduleItems.update(id, obj("comment" to "Дроби"))
        val activity = open(ScheduleItemDTO(id = id, scheduleId = lesson.long("schedule_id")!!.toInt()))
        val remove = activity.findViewById<Button>(R.id.btnRemove)
        // idleUntil polls until the button is enabled; the assertion below reports it if that
        // never happens.
        idleUntil { remove.isEnabled }
        assertTrue(remove.isEnabled)
        assertFalse(activity.isFinishing)

        // The click opens a confirmation; its positive button confirms the removal.
        remove.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }
        // The note stays on the lesson as an empty string rather than being dropped.
        assertEquals("", stub.data.scheduleItems.get(id)!!.str("comment"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unknownLessonShowsTheError() {
        // A lesson id the test expects the stub not to hold, with a real lesson's schedule id.
        val activity = open(ScheduleItemDTO(id = 999999, scheduleId = lesson.long("schedule_id")!!.toInt()))
        idleUntil { ShadowDialog.getLatestDialog() != null }

        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        assertFalse(activity.isFinishing)
    }
}
