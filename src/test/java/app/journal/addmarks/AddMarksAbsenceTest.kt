package app.journal.addmarks

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.journal.melbevo.JournalFragment
import app.lesson.StubStand
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import ru.talrilix.school.ui.main.MainActivity
import com.google.gson.JsonObject
import app.menu.DiaryStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/** Job 11: from the journal grid the teacher opens a pupil's lesson cell, removes its mark, marks the pupil absent and saves. */
@RunWith(RobolectricTestRunner::class)
class AddMarksAbsenceTest : StubStand() {

    /** Opens the first graded cell of the journal (its mark's control form set, as the cell's form checks it). */
    private fun openCell(): Pair<JournalFragment, AddMarksFragment> {
        // Every mark the school's server holds has its control form (the cell's form checks it).
        val answer = stub.data.controlForms.first { it.str("name") == "Ответ на уроке" }!!.long("id")
        stub.data.marks.all().forEach { stub.data.marks.update(it.long("id")!!, obj("control_form_id" to answer)) }
        val activity = DiaryStand.startAsTeacher(stub)
        val journal = DiaryStand.openJournal(activity)
        DiaryStand.waitFor { journal.viewModel.state.filteredData != null }
        DiaryStand.waitFor { journal.requireView().findViewById<View>(R.id.clickHandlerView) != null }
        DiaryStand.pass(1000) // past the click guard's first second
        tapMiddle(journal.requireView().findViewById<View>(R.id.clickHandlerView).parent as View)

        return journal to DiaryStand.shown(activity) as AddMarksFragment
    }

    /** A finger's tap in the middle of [view], as the screen hands it on. */
    private fun tapMiddle(view: View) {
        val x = view.width / 2f
        val y = view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        DiaryStand.pass(0)
    }

    /** The marks the stand-in holds for the cell's pupil and lesson. */
    private fun cellMarks(cell: AddMarksFragment) = stub.data.marks.where {
        it.long("schedule_lesson_id") == cell.baseData.lessonScheduleItemId.toLong() && it.long("student_profile_id") == cell.baseData.studentId.toLong()
    }

    @Test
    fun absenceSavedFromAJournalCell() {
        val (journal, cell) = openCell()
        assertEquals("Сидоров Пётр Ильич", cell.requireView().findViewById<TextView>(R.id.tvUserName).text.toString())
        // Its mark removed first: the server's answer to the diary's delete counts as done.
        val marks = cell.baseData.marks.map { it.id!!.toLong() }
        cell.requireView().findViewById<View>(R.id.btnRemove).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(DiaryStand.waitFor { cell.viewModel.state.isDeleted && cell.baseData.marks.isEmpty() })
        assertEquals(listOf(null), marks.map { stub.data.marks.get(it) })
        cell.requireView().findViewById<View>(R.id.switchEmpty).performClick()
        cell.requireView().findViewById<View>(R.id.btnSave).performClick()
        assertTrue(DiaryStand.waitFor { cell.viewModel.state.run { isSaved && !isDeleted } })
        assertEquals(listOf(journal.viewModel.state.filteredData!!.third.single().id.toLong()),
            stub.data.attendances.all().map { it.long("student_profile_id") })
        // The removed mark is not sent again with the absence.
        assertEquals(emptyList<JsonObject>(), cellMarks(cell))
    }

    /**
     * A mark and an absence saved: "Сохранено" shows once and the app goes back to the journal, whose cell then shows the mark as
     * stored and the absence; the cell opened again has its absence switched on.
     */
    @Test
    fun savedMarkAndAbsenceShowInTheJournal() {
        val (_, cell) = openCell()
        val activity = cell.requireActivity() as MainActivity
        val list = cell.requireView().findViewById<RecyclerView>(R.id.recycler)
        DiaryStand.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // The row's fields stand in their labelled layouts (the layouts were empty, the fields outside with no hint).
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf(R.id.spinnerMarkType to "Форма контроля", R.id.etMark to "Оценка", R.id.etComment to "Комментарий"),
            listOf(R.id.markTypeLayout, R.id.markLayout, R.id.commentLayout).map { row.findViewById<TextInputLayout>(it).run { editText?.id to hint.toString() } })
        row.findViewById<EditText>(R.id.etMark).setText("3")
        cell.requireView().findViewById<View>(R.id.switchEmpty).performClick()
        cell.requireView().findViewById<View>(R.id.btnSave).performClick()
        assertTrue(DiaryStand.waitFor { cell.viewModel.state.isSaved })
        DiaryStand.pass(500)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Сохранено" })
        DiaryStand.pass(2500)
        val journal = DiaryStand.shown(activity) as JournalFragment

        var table = journal.binding.tableViewNormal
        val texts = {
            (table.cellRecyclerView.findViewHolderForAdapterPosition(0)?.itemView as? RecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView
                ?.findViewById<ViewGroup>(R.id.layoutMarks)?.let { marks -> (0 until marks.childCount).map { (marks.getChildAt(it) as TextView).text.toString() } }
        }
        assertTrue(DiaryStand.waitFor { texts()?.size == 2 })
        // The absence (its mark "Н", the grade text's word for it) and the mark "3" (its weight after it).
        assertTrue(texts().toString(), texts()!!.any { it.startsWith("Н") } && texts()!!.any { it.startsWith("3") })

        DiaryStand.pass(1000)
        tapMiddle((table.cellRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView)
        val again = DiaryStand.shown(activity) as AddMarksFragment
        assertTrue(again.requireView().findViewById<SwitchMaterial>(R.id.switchEmpty).isChecked)
        // The toolbar's back shows (it had no icon) and leads back to the journal.
        val back = ArrayList<View>().also { again.requireView().findViewById<View>(R.id.toolbar).findViewsWithText(it, "Назад", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
        assertTrue(DiaryStand.waitFor { back.isShown && back.width > 0 })
        back.performClick()
        DiaryStand.pass(0)
        assertTrue(DiaryStand.shown(activity) is JournalFragment)
        // The journal loads its cells again: the mark and the absence show (its answer then comes within the test, not in the next one's start).
        table = (DiaryStand.shown(activity) as JournalFragment).binding.tableViewNormal
        assertTrue(DiaryStand.waitFor { texts()?.size == 2 })
    }

    /** A mark saved, then the pupil marked absent and saved again on the same screen: the mark is replaced, not posted twice. */
    @Test
    fun secondSaveReplacesTheSavedMark() {
        val (_, cell) = openCell()
        fun cellMarks() = cellMarks(cell)
        val first = cellMarks().single().long("id")
        val list = cell.requireView().findViewById<RecyclerView>(R.id.recycler)
        DiaryStand.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.etMark).setText("3")
        cell.requireView().findViewById<View>(R.id.btnSave).performClick()
        assertTrue(DiaryStand.waitFor { cellMarks().any { it.long("id") != first } })
        val saved = cellMarks().map { it.long("id") }
        cell.requireView().findViewById<View>(R.id.switchEmpty).performClick()
        DiaryStand.pass(1000) // past the save button's click guard
        cell.requireView().findViewById<View>(R.id.btnSave).performClick()
        assertTrue(DiaryStand.waitFor { stub.data.attendances.all().isNotEmpty() && cellMarks().any { it.long("id") !in saved } })
        assertEquals(listOf("3"), cellMarks().map { it.getAsJsonArray("grade_origins")[0].asJsonObject.str("grade_origin") })
    }
}
