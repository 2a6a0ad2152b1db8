/*
 * Signs the library teacher in on the stub server, opens the comment screen for the stub's first
 * schedule item, types a note and presses save. It then checks that the note reached the stub's
 * stored schedule item. The order matters: sign-in comes before the activity is built, and typing
 * waits until the field is enabled.
 */
package ru.talrilix.school.library.journal.comment.ui

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import app.journal.comment.ui.ScheduleItemCommentFragment
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.stubPort
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.signInLibraryTeacher
import stubs.server.long
import stubs.server.str

/** Job 40: the teacher writes the lesson's note, which is saved on the schedule item. */
@RunWith(RobolectricTestRunner::class)
class ScheduleItemCommentTest : StubStand(port = stubPort) {

    @Test
    fun lessonNoteIsSaved() {
        signInLibraryTeacher(stub)
        val lesson = stub.data.scheduleItems.all().first()
        // Only the id and schedule id are copied from the stub's row; the stored schedule_id is a
        // long and is narrowed to Int here, and each `!!` fails at once if the row lacks that
        // field.
        val item = ScheduleItemDTO(id = lesson.long("id")!!, scheduleId = lesson.long("schedule_id")!!.toInt())
        val start = Intent(RuntimeEnvironment.getApplication(), ScheduleItemCommentActivity::class.java)
            .putExtra(ScheduleItemCommentFragment.SCHEDULE_ITEM, item)
        val activity = Robolectric.buildActivity(ScheduleItemCommentActivity::class.java, start).setup().get()
        val note = activity.findViewById<EditText>(R.id.etComment)
        // Text set while the field is still disabled could be dropped, so the test polls until it
        // turns enabled.
        idleUntil { note.isEnabled }

        note.setText("Повторить дроби")
        activity.findViewById<Button>(R.id.btnSave).performClick()
        // Success is judged on the stub's row rather than on the screen, because the note counts
        // as saved only once the server holds it; a null comment means the save has not arrived
        // yet.
        idleUntil { stub.data.scheduleItems.get(item.id)!!.str("comment") != null }

        // Re-reading the row checks the exact stored text, not just that some comment exists.
        assertEquals("Повторить дроби", stub.data.scheduleItems.get(item.id)!!.str("comment"))
    }
}
