package ru.talrilix.school.library.journal.grid.ui

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.journal.grid.JournalGridFragment
import app.journal.grid.JournalPhoneFragment
import app.journal.grid.cell.model.Cell
import app.journal.grid.module.SetMarksScreenParams
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.libraryLogin
import app.lesson.stubPort
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.date.MonthView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.comment.ui.ScheduleItemCommentActivity
import ru.talrilix.school.library.journal.core.model.ControlFormDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.journal.ui.widgets.EditMarkWidget
import ru.talrilix.school.library.journal.ui.widgets.JournalExcelPanel
import ru.talrilix.school.library.journal.mark.ui.SetMarksPhoneActivity
import stubs.server.StubServer
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/** Opens the teacher's journal of the stub's first group, as its intent starts it, once its lesson's pupils are listed. */
fun openJournal(stub: StubServer): JournalGridActivity {
    libraryLogin("teacher")
    val group = stub.data.groups.all().first()
    val start = Intent(RuntimeEnvironment.getApplication(), JournalGridActivity::class.java)
        .putExtra("LESSON_GROUP_TAG", group.long("id")!!.toInt())
    val activity = Robolectric.buildActivity(JournalGridActivity::class.java, start).setup().get()
    idleUntil(15000) { activity.findViewById<RecyclerView>(R.id.rvMarks)?.adapter?.itemCount ?: 0 > 0 }
    return activity
}

/** Job 38: the teacher's journal opens on the group of the lesson, from the teacher's groups of the current year; another group's is refused. */
@RunWith(RobolectricTestRunner::class)
class JournalGridTest : StubStand(port = stubPort) {

    /** On the mark page: the first control form, then the mark "5"; the form chosen. */
    private fun chooseFormAndFive(page: android.app.Activity): com.google.gson.JsonObject {
        val form = stub.data.controlForms.all().first()
        val forms = page.findViewById<Spinner>(R.id.spinnerMarkFor)
        forms.setSelection((0 until forms.adapter.count).first { forms.adapter.getItem(it).toString() == form.str("name") })
        idleUntil(500)
        val variants = page.findViewById<RecyclerView>(R.id.rvMarkVariants)
        (0 until variants.adapter!!.itemCount).map { variants.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvMark) }
            .first { it.text.toString() == "5" }.performClick()
        return form
    }

    @Test
    fun journalOpensOnTheGroup() {
        val activity = openJournal(stub)
        val group = stub.data.groups.all().first()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is JournalPhoneFragment)
        val pupils = stub.data.studentProfiles.all().count { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        assertEquals(pupils, activity.findViewById<RecyclerView>(R.id.rvMarks).adapter!!.itemCount)
        assertEquals("${group.str("name")} группа", activity.findViewById<TextView>(R.id.tvGroup).text.toString())
        assertNull("no load error", ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text)
        // Once the lessons are loaded, the menu offers the final marks.
        idleUntil { activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_calendar) != null }
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_calendar).isVisible)
        // The menu changes the mark mode whenever asked: the mode picked is the one the dialog then shows.
        val journal = activity.supportFragmentManager.findFragmentById(R.id.container) as JournalPhoneFragment
        fun modes(): DialogFragment {
            activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_set_mark_mode, 0)
            idleUntil { (journal.childFragmentManager.findFragmentByTag("ModeSelection") as? DialogFragment)?.view != null }
            return journal.childFragmentManager.findFragmentByTag("ModeSelection") as DialogFragment
        }
        modes().requireView().findViewById<TextView>(R.id.tvAttendance).performClick()
        idleUntil { journal.childFragmentManager.findFragmentByTag("ModeSelection") == null }
        assertEquals(View.VISIBLE, modes().requireView().findViewById<View>(R.id.ivAttendance).visibility)
    }

    /**
     * A pupil's cell of a lesson in the current period: the first tap asks the marking mode, the next opens the pupil's mark
     * editor, which offers the subject's control forms; a mark picked under one of them is stored for the pupil's lesson.
     */
    @Test
    fun pupilTapSetsAMark() {
        val activity = openJournal(stub)
        val journal = activity.supportFragmentManager.findFragmentById(R.id.container) as JournalPhoneFragment
        val cell = { activity.findViewById<RecyclerView>(R.id.rvMarks).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rlContainer) }
        cell().performClick()
        idleUntil { journal.childFragmentManager.findFragmentByTag("ModeSelection") != null }
        val modes = journal.childFragmentManager.findFragmentByTag("ModeSelection") as DialogFragment
        modes.requireView().findViewById<TextView>(R.id.tvRegular).performClick()
        idleUntil(1000)
        cell().performClick()
        idleUntil(1000)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SetMarksPhoneActivity::class.java.name, started.component!!.className)

        val editor = Robolectric.buildActivity(SetMarksPhoneActivity::class.java, started).setup().get()
        idleUntil(1000)
        // Each control of the mark page has its word or picture.
        assertEquals("Точка", editor.findViewById<TextView>(R.id.switchPutDot).text.toString())
        assertEquals("Комментарий к оценке", editor.findViewById<TextView>(R.id.etMarkComment).hint.toString())
        assertTrue(listOf(R.id.ivCalendar, R.id.ivDeleteComment).all { editor.findViewById<android.widget.ImageView>(it).drawable != null })
        // The day's mark, stored before the journal opened (the demo's), opens on its form and value.
        val lessonId = (started.extras!!.get("PARAMS_KEY") as SetMarksScreenParams).cell.scheduleItem.id
        val stored = stub.data.marks.all().single { it.long("schedule_lesson_id") == lessonId }
        assertEquals(stub.data.controlForms.get(stored.long("control_form_id")!!)!!.str("name"), editor.findViewById<Spinner>(R.id.spinnerMarkFor).selectedItem.toString())
        assertEquals(stored.str("name"), editor.findViewById<EditMarkWidget>(R.id.editMarkWidget).getMarkValue())
        val form = chooseFormAndFive(editor)
        // A point: "Точка" on, its date tapped, and in the picker a day after the earliest it offers (tomorrow) chosen.
        editor.findViewById<View>(R.id.switchPutDot).performClick()
        editor.findViewById<View>(R.id.tvDate).performClick()
        idleUntil(500)
        val picker = editor.fragmentManager.findFragmentByTag("mark_point") as DatePickerDialog
        val day = (picker.minDate.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        if (day.get(Calendar.MONTH) != picker.minDate.get(Calendar.MONTH)) picker.view!!.findViewById<View>(R.id.mdtp_next_month_arrow).performClick()
        idleUntil(500)
        fun months(v: View): List<MonthView> = if (v is MonthView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { months(g.getChildAt(it)) } }.orEmpty()
        val month = months(picker.view!!).first { it.month == day.get(Calendar.MONTH) && it.year == day.get(Calendar.YEAR) }
        val at = (0 until month.height step 4).flatMap { y -> (0 until month.width step 4).map { x -> x.toFloat() to y.toFloat() } }
            .first { (x, y) -> month.getDayFromLocation(x, y) == day.get(Calendar.DAY_OF_MONTH) }
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.first, at.second, 0))
        picker.view!!.findViewById<View>(R.id.mdtp_ok).performClick()
        idleUntil(500)
        editor.findViewById<View>(R.id.tvSaveMark).performClick()
        idleUntil(5000) { stub.data.marks.all().any { it.long("control_form_id") == form.long("id") } }
        // The page gives its result once the server's answer is in.
        idleUntil { editor.isFinishing }

        val mark = stub.data.marks.all().single { it.long("control_form_id") == form.long("id") }
        assertEquals("5", mark.getAsJsonArray("grade_origins")[0].asJsonObject.str("grade_origin"))
        assertEquals(SimpleDateFormat("dd.MM.yyyy", Locale.US).format(day.time), mark.str("point_date"))
        // Back in the journal, the pupil's row shows the point, dated ahead, as the dot.
        shadowOf(activity).receiveResult(started, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        fun dot() = activity.findViewById<RecyclerView>(R.id.rvMarks).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ViewGroup>(R.id.llMarks)
            ?.let { row -> (0 until row.childCount).any { row.getChildAt(it).findViewById<TextView>(R.id.tvMark).text.toString() == "•" } } == true
        idleUntil(10000) { dot() }
        assertTrue(dot())
        assertEquals(stub.data.studentProfiles.all().first().long("id"), mark.long("student_profile_id"))
    }

    /** A cell with two marks opens a page for each, whose control-form list offers only the subject's forms (no blank entry). */
    @Test
    fun twoMarksPagesListOnlyTheForms() {
        val pupil = stub.data.studentProfiles.all().first().long("id")!!
        for (m in stub.data.marks.where { it.long("student_profile_id") == pupil }) stub.data.addMark(pupil, m.long("schedule_lesson_id")!!, 4)
        val activity = openJournal(stub)
        val journal = activity.supportFragmentManager.findFragmentById(R.id.container) as JournalPhoneFragment
        val cell = { activity.findViewById<RecyclerView>(R.id.rvMarks).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rlContainer) }
        cell().performClick()
        idleUntil { journal.childFragmentManager.findFragmentByTag("ModeSelection") != null }
        (journal.childFragmentManager.findFragmentByTag("ModeSelection") as DialogFragment).requireView().findViewById<TextView>(R.id.tvRegular).performClick()
        idleUntil(1000)
        cell().performClick()
        idleUntil(1000)
        val editor = Robolectric.buildActivity(SetMarksPhoneActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idleUntil(1000)
        val forms = editor.findViewById<Spinner>(R.id.spinnerMarkFor).adapter
        assertTrue((0 until forms.count).none { ControlFormDTO.isNullOrStub(forms.getItem(it) as ControlFormDTO) })
    }

    /**
     * On a tablet the journal is the grid of pupils by lesson: the first pupil's cell of the last lesson up to today, tapped
     * as on the phone, opens its mark page in the sheet, whose mark is stored for that pupil's lesson; the day menu's
     * "Заметки" then opens the lesson's notes.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun tabletCellSetsAMark() {
        // A mark and an absence stored before the journal opens, on the group's first lesson.
        val pupil = stub.data.studentProfiles.all().first().long("id")!!
        val first = stub.data.scheduleItems.all().filter { it.long("group_id") == stub.data.groups.all().first().long("id") }.minBy { it.str("iso_date_time")!! }
        stub.data.addMark(pupil, first.long("id")!!, 3)
        stub.data.attendances.insert(obj("student_profile_id" to pupil, "schedule_lesson_id" to first.long("id"), "absence_reason_id" to 2, "date" to first.str("date")))
        libraryLogin("teacher")
        val start = Intent(RuntimeEnvironment.getApplication(), JournalGridActivity::class.java)
            .putExtra("LESSON_GROUP_TAG", stub.data.groups.all().first().long("id")!!.toInt())
        val activity = Robolectric.buildActivity(JournalGridActivity::class.java, start).setup().get()
        val panel = { activity.findViewById<JournalExcelPanel>(R.id.mExcelPanel) }
        idleUntil(15000) { panel()?.contentView?.childCount ?: 0 > 0 }
        val journal = activity.supportFragmentManager.findFragmentById(R.id.container) as JournalGridFragment
        val cells = { (0 until panel().contentView.childCount).mapNotNull { (panel().contentView.getChildAt(it) as RecyclerView).findViewHolderForAdapterPosition(0)?.itemView } }
        val cell = { cells().last { !(it.tag as Cell).scheduleItem.dateFormatDate.isAfter(LocalDate.now()) } }
        // Their cell shows them: the "3" among its marks and the absence's "Н".
        val stored = { cells().first { (it.tag as Cell).scheduleItem.id == first.long("id") } }
        fun marks() = stored().findViewById<ViewGroup>(R.id.llMarks).children.map { it.findViewById<TextView>(R.id.markTextView).text.toString() }.toList()
        idleUntil { "3" in marks() }
        assertTrue(marks().toString(), "3" in marks())
        assertEquals(View.VISIBLE, stored().findViewById<View>(R.id.tvAttendance).visibility)
        val lesson = (cell().tag as Cell).scheduleItem
        cell().performClick()
        idleUntil { journal.childFragmentManager.findFragmentByTag("ModeSelection") != null }
        (journal.childFragmentManager.findFragmentByTag("ModeSelection") as DialogFragment).requireView().findViewById<TextView>(R.id.tvRegular).performClick()
        idleUntil(1000)
        cell().performClick()
        idleUntil(1000)
        // The cell's stored mark opens on its form and value.
        assertEquals("Ответ на уроке", activity.findViewById<Spinner>(R.id.spinnerMarkFor).selectedItem.toString())
        assertTrue(activity.findViewById<EditMarkWidget>(R.id.editMarkWidget).getMarkValue() in stub.data.marks.all().filter { it.long("schedule_lesson_id") == lesson.id }.map { it.str("name") })

        val form = chooseFormAndFive(activity)
        assertTrue(activity.findViewById<View>(R.id.tvSaveMark).isEnabled)
        activity.findViewById<View>(R.id.tvSaveMark).performClick()
        idleUntil(5000) { stub.data.marks.all().any { it.long("control_form_id") == form.long("id") } }

        val mark = stub.data.marks.all().single { it.long("control_form_id") == form.long("id") }
        assertEquals("5", mark.getAsJsonArray("grade_origins")[0].asJsonObject.str("grade_origin"))
        assertEquals(stub.data.studentProfiles.all().first().long("id"), mark.long("student_profile_id"))
        assertEquals(lesson.id, mark.long("schedule_lesson_id"))
        // The save's answer closes the sheet (a day tapped with the sheet open only closes it).
        idleUntil { journal.bsBehavior.state == BottomSheetBehavior.STATE_HIDDEN }

        fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())
        activity.window.decorView.all().first { it.id == R.id.llDayContainer && it.tag == lesson }.performClick()
        journal.settingsPopup!!.adapter.getView(0, null, null).findViewById<View>(R.id.rlItem).performClick()
        val notes = shadowOf(activity).nextStartedActivity
        assertEquals(ScheduleItemCommentActivity::class.java.name, notes.component!!.className)
        assertEquals(lesson.id, (notes.getSerializableExtra("ru.talrilix.school.library.ui.journal.SCHEDULE_ITEM") as ScheduleItemDTO).id)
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
