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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import ru.talrilix.school.R
import com.google.gson.JsonArray
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/** Job 37: from the journal, a teacher writes a new homework for the group's pupils and saves it to the server. */
@RunWith(RobolectricTestRunner::class)
class HomeworkAssignTest : StubStand(port = stubPort) {

    private lateinit var journal: ru.talrilix.school.library.journal.grid.ui.JournalGridActivity
    private lateinit var task: android.content.Intent

    /** Taps [anchor] and, in the menu it opens, the item [item]. */
    private fun pickFromMenu(anchor: View, item: String) {
        val windows = WindowManagerGlobal.getInstance()
        val before = windows.getViewRootNames().toSet()
        anchor.performClick()
        idleUntil(1000)
        val menu = (windows.getViewRootNames().toSet() - before).mapNotNull { windows.getRootView(it).findViewById<ListView>(R.id.lvMenu) }.single()
        (0 until menu.adapter.count).map { menu.adapter.getView(it, null, menu) }
            .single { it.findViewById<TextView>(R.id.tvItem).text == item }.performClick()
    }

    /** The lesson's homework list, opened as the journal does: the lesson's date, "Домашнее задание" in its menu. */
    private fun openLessonHomework(): HomeworkListActivity {
        pickFromMenu(journal.findViewById(R.id.llHeaderDay), "Домашнее задание")
        val list = Robolectric.buildActivity(HomeworkListActivity::class.java, shadowOf(journal).nextStartedActivity).setup().get()
        idleUntil(1000)
        return list
    }

    /** Opens a new homework as the journal does: "Добавить" in the lesson's homework list. */
    private fun openNewHomework(): HomeworkTaskActivity {
        journal = openJournal(stub)
        openLessonHomework().findViewById<View>(R.id.btnAddHomework).performClick()
        idleUntil(1000)
        idleUntil(20000) { shadowOf(journal).peekNextStartedActivity() != null }
        task = shadowOf(journal).nextStartedActivity
        val activity = Robolectric.buildActivity(HomeworkTaskActivity::class.java, task).setup().get()
        idleUntil(1000)
        return activity
    }

    /**
     * A new task opened from the journal as on the phone (the tablet's journal grid is another test's), then run as on a
     * classroom tablet.
     */
    private fun openTabletTask(): HomeworkTaskActivity {
        journal = openJournal(stub)
        openLessonHomework().findViewById<View>(R.id.btnAddHomework).performClick()
        idleUntil(1000)
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land")
        val activity = Robolectric.buildActivity(HomeworkTaskActivity::class.java, shadowOf(journal).nextStartedActivity).setup().get()
        idleUntil(1000)
        return activity
    }

    @Test
    fun newHomeworkIsSaved() {
        val before = stub.data.homeworks.size
        val activity = openNewHomework()
        // "Прикрепить" opens the attach menu: file, uploaded file, paragraph, scenario.
        val windows = WindowManagerGlobal.getInstance()
        val shown = windows.getViewRootNames().toSet()
        activity.findViewById<View>(R.id.clAttach).performClick()
        idleUntil(500)
        val menu = (windows.getViewRootNames().toSet() - shown).mapNotNull { windows.getRootView(it).findViewById<ListView>(R.id.lvMenu) }.single()
        assertEquals(4, menu.adapter.count)
        assertEquals("Вложения не добавлены", activity.findViewById<TextView>(R.id.tvNoAttachments).text.toString())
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

    /** A homework stored before the journal opens (as the demo's "№ 125, 126"), due on the lesson, lists with its task's text. */
    @Test
    fun storedHomeworkListsItsTask() {
        val group = stub.data.groups.all().first()
        for (lesson in stub.data.scheduleItems.where { it.long("group_id") == group.long("id") })
            stub.data.addHomework(lesson.long("id")!!, "№ 150", java.time.LocalDate.parse(lesson.str("date")))
        journal = openJournal(stub)
        val tasks = openLessonHomework().findViewById<RecyclerView>(R.id.rvHomeworks)
        assertTrue((0 until tasks.adapter!!.itemCount).any {
            tasks.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvHomeworkEntryTitle)?.text?.toString() == "№ 150"
        })
    }

    /**
     * "Ученики" opens the pupil picker, which lists the group's pupils; the ticked pupil is handed back and stored with the
     * homework, which the lesson's homework list then shows.
     */
    @Test
    fun pickedPupilIsStored() {
        val group = stub.data.groups.all().first()
        val first = stub.data.studentProfiles.all().first { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        stub.data.addStudent("Вера", "Андреева", "Павловна", first.long("school_id")!!, first.long("class_unit_id"), listOf(group.long("id")!!))
        val activity = openNewHomework()
        activity.findViewById<CheckBox>(R.id.cbAssignAll).performClick()
        activity.findViewById<TextView>(R.id.tvList).performClick()
        val pick = shadowOf(activity).nextStartedActivity
        val picker = Robolectric.buildActivity(StudentListActivity::class.java, pick).setup().get()
        idleUntil { picker.findViewById<RecyclerView>(R.id.rvPupils)?.adapter?.itemCount ?: 0 > 0 }

        val pupils = stub.data.studentProfiles.all().count { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        val rows = picker.findViewById<RecyclerView>(R.id.rvPupils)
        assertEquals(pupils, rows.adapter!!.itemCount)
        picker.findViewById<CheckBox>(R.id.cbAllGroup).let { if (it.isChecked) it.performClick() }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.checkBoxSelectAll).performClick()
        val pupil = (rows.adapter as student.select.adapter.PupilsAdapter).items[0].studentProfile!!.id!!.toLong()
        picker.findViewById<View>(R.id.btnSave).performClick()
        shadowOf(activity).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idleUntil(500)
        assertEquals("Учеников: 1", activity.findViewById<TextView>(R.id.tvStudentsAdded).text.toString())

        activity.findViewById<EditText>(R.id.etDescription).setText("№ 131")
        idleUntil(500)
        activity.findViewById<TextView>(R.id.vSave).performClick()
        idleUntil { activity.isFinishing }
        val entry = stub.data.homeworks.all().last().getAsJsonArray("homework_entries")[0].asJsonObject
        assertEquals(listOf(pupil), entry.getAsJsonArray("student_ids").map { it.asLong })
        // Only the chosen pupil gets a copy of the task.
        fun copies() = stub.data.studentHomeworks.where { it.long("homework_entry_id") == entry.long("id") }
        assertEquals(listOf(pupil), copies().map { it.long("student_profile_id") })

        shadowOf(journal).receiveResult(task, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        idleUntil(500)
        // The task's row, after its "Задание N" header (on the seeded homework's due day, a Wednesday, that homework is listed too).
        val tasks = openLessonHomework().findViewById<RecyclerView>(R.id.rvHomeworks)
        val row = (0 until tasks.adapter!!.itemCount).map { tasks.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.tvHomeworkEntryTitle)?.text?.toString() == "№ 131" }
        assertEquals("Учеников: 1", row.findViewById<TextView>(R.id.tvPupilsCount).text.toString())

        // A tap on the saved task reopens it with its text; the changed text is stored.
        row.performClick()
        idleUntil(500)
        idleUntil(20000) { shadowOf(journal).peekNextStartedActivity() != null }
        val edit = Robolectric.buildActivity(HomeworkTaskActivity::class.java, shadowOf(journal).nextStartedActivity).setup().get()
        idleUntil(20000) { edit.findViewById<EditText>(R.id.etDescription)?.text?.toString() == "№ 131" }
        assertEquals("№ 131", edit.findViewById<EditText>(R.id.etDescription).text.toString())
        edit.findViewById<EditText>(R.id.etDescription).setText("№ 132")
        idleUntil(500)
        // The edit gives the task to the other pupil instead: the copies follow.
        edit.findViewById<TextView>(R.id.tvList).performClick()
        val repick = shadowOf(edit).nextStartedActivity
        val again = Robolectric.buildActivity(StudentListActivity::class.java, repick).setup().get()
        idleUntil { again.findViewById<RecyclerView>(R.id.rvPupils)?.findViewHolderForAdapterPosition(1) != null }
        val rows2 = again.findViewById<RecyclerView>(R.id.rvPupils)
        (0..1).forEach { rows2.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<CheckBox>(R.id.checkBoxSelectAll).performClick() }
        val other = (rows2.adapter as student.select.adapter.PupilsAdapter).items[1].studentProfile!!.id!!.toLong()
        again.findViewById<View>(R.id.btnSave).performClick()
        shadowOf(edit).receiveResult(repick, shadowOf(again).resultCode, shadowOf(again).resultIntent)
        idleUntil(500)
        idleUntil(20000) { edit.findViewById<TextView>(R.id.vSave).isEnabled }
        assertTrue(edit.findViewById<TextView>(R.id.vSave).isEnabled)
        edit.findViewById<TextView>(R.id.vSave).performClick()
        idleUntil(20000) { edit.isFinishing }
        assertEquals("№ 132", stub.data.homeworks.all().last().getAsJsonArray("homework_entries")[0].asJsonObject.str("description"))
        // The pupil's diary copy of the task follows the edit: the unticked pupil's copy goes.
        assertEquals(listOf(other), copies().map { it.long("student_profile_id") })
        assertEquals("№ 132", copies().single().getAsJsonObject("homework_entry").str("description"))
    }

    /**
     * On a classroom tablet the task has the pupil list beside it (`HomeworkTabletFragment`): of the group's three pupils,
     * all ticked on a new task, one is unticked, and the task is stored for the other two.
     */
    @Test
    fun tabletTaskIsStoredForTheTickedPupils() {
        val group = stub.data.groups.all().first()
        val first = stub.data.studentProfiles.all().first { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        for (name in listOf("Белова", "Громов").take(3 - stub.data.studentProfiles.all().count { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }))
            stub.data.addStudent("Анна", name, "Петровна", first.long("school_id")!!, first.long("class_unit_id"), listOf(group.long("id")!!))
        val activity = openTabletTask()

        val rows = activity.findViewById<RecyclerView>(R.id.rvPupils)
        assertEquals(3, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<CheckBox>(R.id.checkBoxSelectAll).performClick()
        idleUntil(500)
        val ticked = (rows.adapter as student.select.adapter.PupilsAdapter).selectedIds().map { it.toLong() }
        assertEquals(2, ticked.size)
        activity.findViewById<EditText>(R.id.etDescription).setText("№ 140")
        idleUntil(500)
        shadowOf(activity).clickMenuItem(R.id.action_save)
        idleUntil { activity.isFinishing }
        val entry = stub.data.homeworks.all().last().getAsJsonArray("homework_entries")[0].asJsonObject
        assertEquals("№ 140", entry.str("description"))
        assertEquals(ticked.sorted(), entry.getAsJsonArray("student_ids").map { it.asLong }.sorted())
    }

    /** On a tablet, "Прикрепить" → "Параграф" lists the subject's book's paragraphs; the ticked one, on "done", is attached to the task. */
    @Test
    fun tabletTaskTakesTheTickedParagraph() {
        stub.data.table("css2/books").insert(obj("book_id" to "0000ABCD.3", "toc" to obj("title" to "Математика 5",
            "elements" to JsonArray().apply { add(obj("title" to "§1 Натуральные числа", "path" to "p1", "elements" to JsonArray())) })))
        val activity = openTabletTask()
        pickFromMenu(activity.findViewById(R.id.clAttach), "Параграф")
        idleUntil(1000)
        val dialog = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<app.homework.paragraph.dialog.HomeworkParagraphDialogFragment>().single()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvParagraph)
        idleUntil(5000) { list.adapter?.itemCount == 1 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rlItem).performClick()
        idleUntil(500) { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rlItem).performClick()
        dialog.requireView().findViewById<View>(R.id.ivDone).performClick()
        idleUntil(500)
        fun texts(v: View): List<String> = if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()
        assertTrue(texts(activity.window.decorView).toString(), "§1 Натуральные числа" in texts(activity.window.decorView))
    }
}
