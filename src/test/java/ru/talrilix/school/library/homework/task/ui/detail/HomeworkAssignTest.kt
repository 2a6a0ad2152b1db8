package ru.talrilix.school.library.homework.task.ui.detail

import android.app.Activity
import android.widget.EditText
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.CheckBox
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import ru.talrilix.school.library.homework.students.ui.StudentListActivity
import ru.talrilix.school.library.homework.task.ui.list.HomeworkListActivity
import ru.talrilix.school.library.journal.grid.ui.openJournal
import android.widget.TextView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.stubPort
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import ru.talrilix.school.R
import stubs.server.str

/** Job 37: from the journal, a teacher writes a new homework for the group's pupils and saves it to the server. */
@RunWith(RobolectricTestRunner::class)
class HomeworkAssignTest : StubStand(port = stubPort) {

    /** Opens a new homework as the journal does: the lesson's date, "Домашнее задание" in its menu, "Добавить" in the lesson's homework list. */
    private fun openNewHomework(): HomeworkTaskActivity {
        val journal = openJournal(stub)
        journal.findViewById<View>(R.id.llHeaderDay).performClick()
        idleUntil(1000)
        val windows = WindowManagerGlobal.getInstance()
        val menu = windows.getViewRootNames().mapNotNull { windows.getRootView(it).findViewById<ListView>(R.id.lvMenu) }.single()
        (0 until menu.adapter.count).map { menu.adapter.getView(it, null, menu) }
            .single { it.findViewById<TextView>(R.id.tvItem).text == "Домашнее задание" }.performClick()
        val list = Robolectric.buildActivity(HomeworkListActivity::class.java, shadowOf(journal).nextStartedActivity).setup().get()
        idleUntil(1000)
        list.findViewById<View>(R.id.btnAddHomework).performClick()
        idleUntil(1000)
        val activity = Robolectric.buildActivity(HomeworkTaskActivity::class.java, shadowOf(journal).nextStartedActivity).setup().get()
        idleUntil(1000)
        return activity
    }

    @Test
    fun newHomeworkIsSaved() {
        val before = stub.data.homeworks.size
        val activity = openNewHomework()
        activity.findViewById<EditText>(R.id.etDescription).setText("№ 130")
        idleUntil(500)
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
        val earlier = ShadowDialog.getLatestDialog()
        activity.findViewById<TextView>(R.id.vSave).performClick()
        idleUntil { ShadowDialog.getLatestDialog() !== earlier }
        assertEquals(before, stub.data.homeworks.size)

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(before + 1, stub.data.homeworks.size)
    }

    /** "Ученики" opens the pupil picker, which lists the group's pupils. */
    @Test
    fun pupilPickerListsTheGroup() {
        val activity = openNewHomework()
        activity.findViewById<CheckBox>(R.id.cbAssignAll).performClick()
        activity.findViewById<TextView>(R.id.tvList).performClick()
        val picker = Robolectric.buildActivity(StudentListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idleUntil { picker.findViewById<RecyclerView>(R.id.rvPupils)?.adapter?.itemCount ?: 0 > 0 }

        val group = stub.data.groups.all().first()
        val pupils = stub.data.studentProfiles.all().count { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        assertEquals(pupils, picker.findViewById<RecyclerView>(R.id.rvPupils).adapter!!.itemCount)
    }
}
