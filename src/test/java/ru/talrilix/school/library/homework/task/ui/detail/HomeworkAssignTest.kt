package ru.talrilix.school.library.homework.task.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.stubPort
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import ru.talrilix.school.R
import ru.talrilix.school.library.signInLibraryTeacher
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import stubs.server.long
import stubs.server.str

/** Job 37: a teacher writes a new homework for the group's pupils and saves it to the server. */
@RunWith(RobolectricTestRunner::class)
class HomeworkAssignTest : StubStand(port = stubPort) {

    /** Opens the new homework of the stub's first group for its first pupil, as the journal starts it. */
    private fun openNewHomework(): HomeworkTaskActivity {
        signInLibraryTeacher(stub)
        val group = stub.data.groups.all().first()
        val pupil = stub.data.studentProfiles.all().first()
        val start = Intent(RuntimeEnvironment.getApplication(), HomeworkTaskActivity::class.java)
            .putExtra("group", GroupDTO(id = group.long("id")!!.toInt(), name = group.str("name"), subjectId = group.long("subject_id")!!.toInt()))
            .putExtra("students", arrayListOf(StudentProfileDTO(id = pupil.long("id")!!.toInt())))
            .putExtra("DATE_ASSIGNED_ON", "2026-12-14")
            .putExtra("DATE_PREPARED_FOR", "2026-12-16")
        val activity = Robolectric.buildActivity(HomeworkTaskActivity::class.java, start).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun newHomeworkIsSaved() {
        val before = stub.data.homeworks.size
        val activity = openNewHomework()
        activity.findViewById<EditText>(R.id.etDescription).setText("№ 130")
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<TextView>(R.id.vSave).performClick()
        idleUntil { activity.isFinishing }

        assertEquals(before + 1, stub.data.homeworks.size)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    /** A task with nothing to do (no text, files, paragraphs or lessons) is saved only once the teacher confirms it. */
    @Test
    fun emptyTaskWaitsForConfirmation() {
        val before = stub.data.homeworks.size
        val activity = openNewHomework()
        activity.findViewById<TextView>(R.id.vSave).performClick()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals(before, stub.data.homeworks.size)

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(before + 1, stub.data.homeworks.size)
    }
}
