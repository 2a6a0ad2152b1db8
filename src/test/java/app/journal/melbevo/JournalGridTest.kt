package app.journal.melbevo

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.journal.classlist.JournalClassFragment
import app.journal.controlform.ControlFormSelectionFragment
import app.lesson.StubStand
import app.menu.DiaryStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.str

/** Job 10: the teacher opens the journal list, expands a subject, picks the class and sees its pupils with their marks. */
@RunWith(RobolectricTestRunner::class)
class JournalGridTest : StubStand() {

    @Test
    fun groupFromTheClassListOpensItsJournal() {
        val journal = DiaryStand.openJournal(DiaryStand.startAsTeacher(stub))
        DiaryStand.waitFor { journal.viewModel.state.filteredData != null }
        val pupils = journal.viewModel.state.filteredData!!.third
        assertEquals(listOf("Сидоров П."), pupils.map { it.name })
        // The latest lesson up to today has its demo mark (the demo marks each lesson of the week up to today).
        val latest = stub.data.marks.all().last()
        assertEquals(latest.str("name"), pupils.single().marks.single { it.scheduleLessonId == latest.long("schedule_lesson_id")!!.toInt() }.grade)
        // The toolbar's back shows (it had no icon) and leads back to the class list.
        val activity = journal.requireActivity() as MainActivity
        val back = ArrayList<View>().also { journal.binding.toolbar.findViewsWithText(it, "Назад", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
        assertTrue(back.isShown && back.width > 0)
        back.performClick()
        DiaryStand.pass(0)
        assertTrue(DiaryStand.shown(activity) is JournalClassFragment)
    }

    /** Each pupil's row of marks stands beside the pupil's name: a second pupil's mark is on the second name's line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the names' text is measured as drawn
    fun marksStandBesideTheirPupilsNames() {
        val first = stub.data.studentProfiles.all().single()
        val second = stub.data.addStudent("Анна", "Белова", "Петровна", first.long("school_id")!!, first.long("class_unit_id"),
            first.getAsJsonArray("group_ids").map { it.asLong })
        // The first marked lesson in the period the journal opens on, its first column (the week's Monday may be in the last one).
        val lesson = stub.data.marks.all().first { it.str("date")!!.endsWith(".${java.time.LocalDate.now().year}") }.long("schedule_lesson_id")!!
        stub.data.marks.all().forEach { stub.data.marks.delete(it.long("id")!!) }
        stub.data.addMark(second.long("id")!!, lesson, 3)
        val journal = DiaryStand.openJournal(DiaryStand.startAsTeacher(stub))
        DiaryStand.waitFor { journal.viewModel.state.filteredData != null }
        DiaryStand.pass(100)

        val table = journal.binding.tableViewNormal
        val names = (0..1).map { table.rowHeaderRecyclerView.findViewHolderForAdapterPosition(it)!!.itemView }
        val rows = (0..1).map { table.cellRecyclerView.findViewHolderForAdapterPosition(it)!!.itemView }
        val marked = rows.indexOfFirst { row -> row.findViewById<View>(R.id.layoutMarks).let { it is android.view.ViewGroup && it.childCount > 0 } }
        assertEquals("Белова\nА.", names[marked].findViewById<TextView>(R.id.textViewStudentName).text.toString())
        // Surname and initial each on their line: the name column doesn't break words ("Ахмедо/в").
        assertEquals(listOf(2, 2), names.map { it.findViewById<TextView>(R.id.textViewStudentName).lineCount })
        assertEquals(names.map { it.top to it.bottom }, rows.map { it.top to it.bottom })
    }

    /** The mode menu's fast mode: a form picked and OK closes the dialog and keeps the fast table; final marks then show the pupils. */
    @Test
    fun fastModeKeepsThePickedFormAndFinalMarksShowThePupils() {
        val journal = DiaryStand.openJournal(DiaryStand.startAsTeacher(stub))
        DiaryStand.waitFor { journal.viewModel.state.filteredData != null }
        DiaryStand.pass(1000) // the click guard
        DiaryStand.tapOnScreen(journal.requireActivity(), journal.binding.tvTitle) // the title opens the mode menu
        val fast = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(R.id.textViewModeFast)
        assertEquals(journal.getString(R.string.journal_mode_fast), fast.text.toString())
        fast.performClick()
        DiaryStand.pass(0)

        val dialog = journal.childFragmentManager.findFragmentByTag("FormSelectionDialogFragment") as ControlFormSelectionFragment
        val forms = dialog.requireView().findViewById<RecyclerView>(R.id.listView)
        assertTrue(DiaryStand.waitFor { forms.findViewHolderForAdapterPosition(0) != null })
        tapInDialog(dialog, forms.findViewHolderForAdapterPosition(0)!!.itemView)
        DiaryStand.pass(1000)
        tapInDialog(dialog, dialog.requireView().findViewById(R.id.btnOk)) // the list lay over ОК and Отмена
        DiaryStand.pass(0)
        assertNull(journal.childFragmentManager.findFragmentByTag("FormSelectionDialogFragment"))
        assertTrue(DiaryStand.waitFor { journal.binding.tvSelectControlForm.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, journal.binding.tableViewFast.visibility)
        assertEquals(journal.viewModel.state.selectedControlForm!!.name, journal.binding.tvSelectControlForm.text.toString())

        // A mark typed into the first lesson's fast cell shows there as typed, as the server stored it.
        val fastRow = { journal.binding.tableViewFast.cellRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView }
        assertTrue(DiaryStand.waitFor { journal.binding.tableViewFast.cellRecyclerView.findViewHolderForAdapterPosition(0) != null })
        DiaryStand.pass(1000)
        fastRow().findViewById<ViewGroup>(R.id.layoutMarks).getChildAt(0).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<EditText>(R.id.etMark).setText("4")
        journal.markEditPopup.hide()
        assertTrue(DiaryStand.waitFor { stub.data.marks.all().any { it.long("control_form_id") != null } })
        assertTrue(DiaryStand.waitFor {
            (fastRow().findViewById<ViewGroup>(R.id.layoutMarks).getChildAt(0) as TextView).text.toString().startsWith("4") // its weight after it
        })

        DiaryStand.pass(1000)
        DiaryStand.tapOnScreen(journal.requireActivity(), journal.binding.tvTitle) // the title opens the mode menu
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.textViewMelbeVo).performClick()
        assertTrue(DiaryStand.waitFor { journal.binding.tableViewMelbeVo.rowHeaderRecyclerView.findViewHolderForAdapterPosition(0) != null })
        val row = journal.binding.tableViewMelbeVo.rowHeaderRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Сидоров\nП.", row.findViewById<TextView>(R.id.textViewStudentName).text.toString())
    }

    /** Final marks: a period's average weighs the pupil's marks on the profile's scale, and a final mark entered shows at once. */
    @Test
    fun finalMarksShowTheAverageAndTheSavedMark() {
        val pupil = stub.data.studentProfiles.all().single().long("id")!!
        // The latest lesson up to today: in the current period, whose final mark can be entered.
        val lesson = stub.data.marks.all().last().long("schedule_lesson_id")!!
        stub.data.marks.all().forEach { stub.data.marks.delete(it.long("id")!!) }
        stub.data.addMark(pupil, lesson, 5, weight = 2)
        stub.data.addMark(pupil, lesson, 3)
        val journal = DiaryStand.openJournal(DiaryStand.startAsTeacher(stub))
        DiaryStand.waitFor { journal.viewModel.state.filteredData != null }
        DiaryStand.pass(1000)
        DiaryStand.tapOnScreen(journal.requireActivity(), journal.binding.tvTitle) // the title opens the mode menu
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.textViewMelbeVo).performClick()
        val table = journal.binding.tableViewMelbeVo
        assertTrue(DiaryStand.waitFor { table.cellRecyclerView.findViewHolderForAdapterPosition(0) != null })
        val column = journal.viewModel.state.finalMarkData!!.third.single().attestationPeriodsMarks
            .indexOfFirst { it.averageMark?.toFloatOrNull()?.let { a -> a > 0 } == true }
        val cell = { (table.cellRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView).findViewHolderForAdapterPosition(column)!!.itemView }
        // (5 × 2 + 3) / 3 on the five-point scale the profile keeps.
        assertEquals("4.33", cell().findViewById<TextView>(R.id.textViewAverageMark).text.toString())

        DiaryStand.pass(1000)
        cell().findViewById<View>(R.id.textViewFinalMark).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<EditText>(R.id.etMark).setText("4")
        journal.markEditPopup.hide()
        assertTrue(DiaryStand.waitFor { cell().findViewById<TextView>(R.id.textViewFinalMark).text.toString() == "4" })
    }

    /** Final marks of a group the server sends without its pupils' ids: the load ends (no endless progress) with no data shown. */
    @Test
    fun finalMarksOfAGroupWithoutPupilIdsEndLoading() {
        stub.data.groups.all().forEach { stub.data.groups.update(it.long("id")!!, stubs.server.obj("student_ids" to null)) }
        val journal = DiaryStand.openJournal(DiaryStand.startAsTeacher(stub))
        DiaryStand.waitFor { journal.viewModel.state.filteredData != null }
        DiaryStand.pass(1000)
        DiaryStand.tapOnScreen(journal.requireActivity(), journal.binding.tvTitle) // the title opens the mode menu
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.textViewMelbeVo).performClick()
        assertTrue(DiaryStand.waitFor { journal.viewModel.state.let { it.filteredData == null && !it.isLoading } })
        DiaryStand.pass(0)
        assertEquals(View.VISIBLE, journal.binding.tvNoData.visibility)
    }

    /** A finger's tap at [view]'s centre, handed to [dialog]'s window (a view covering it takes it). */
    private fun tapInDialog(dialog: ControlFormSelectionFragment, view: View) {
        val seen = android.graphics.Rect()
        assertTrue(view.isShown && view.getGlobalVisibleRect(seen) && seen.width() == view.width && seen.height() == view.height)
        val time = android.os.SystemClock.uptimeMillis()
        dialog.requireDialog().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0))
        dialog.requireDialog().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0))
        DiaryStand.pass(0)
    }
}
