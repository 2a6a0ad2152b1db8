/*
 * Checks that marks are placed and counted by their lesson's date rather than today's, on the stub
 * server. Each test first rewrites the stub's tables (periods, schedule items, groups, marks),
 * then starts the app as teacher or pupil and reads what the screens show, because the screens
 * load their data when opened. The post helper stores a record through the stub's HTTP endpoint,
 * the same way the app writes it; cellTexts reads back the mark texts of the first pupil's row.
 * Waits and passes let the stub's answers and the UI's click guards settle between steps.
 */
package app.journal.melbevo

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.diary.signInPupil
import app.journal.addmarks.AddMarksFragment
import app.lesson.StubStand
import app.marks.all.AllMarksFragment
import app.marks.ui.MarksFragment
import app.menu.DiaryStand
import app.navigation.ScreenNavigator
import com.google.android.material.chip.Chip
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.obj
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Jobs 10 and 8: a mark counts and stands by its lesson's date (the final marks' periods, the pupil's balloon, the ae and ec journals). */
@RunWith(RobolectricTestRunner::class)
class JournalMarkDatesTest : StubStand() {

    /**
     * JUnit makes a new instance for each test, so every date a test derives comes from the one
     * day it read here.
     */
    private val today = LocalDate.now()
    /**
     * Period bounds in the attestation schedule and the date in the mark's balloon both use this
     * pattern.
     */
    private val dotted = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    /**
     * A getter, so it reads the stub on each use; single() fails unless the stub holds exactly one
     * pupil profile.
     */
    private val pupil get() = stub.data.studentProfiles.all().single().long("id")!!

    /** Stores [record] as the server does a POST of it to [path]. */
    private fun post(path: String, record: Any) = OkHttpClient().newCall(Request.Builder().url("${stub.url()}$path")
        .post(record.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()

    /** The texts of the marks in the journal's cell of the first pupil and column [column]. */
    private fun cellTexts(journal: JournalFragment, column: Int) =
        (journal.binding.tableViewNormal.cellRecyclerView.findViewHolderForAdapterPosition(0)?.itemView as? RecyclerView)
            ?.findViewHolderForAdapterPosition(column)?.itemView?.findViewById<ViewGroup>(R.id.layoutMarks)
            ?.let { marks -> (0 until marks.childCount).map { (marks.getChildAt(it) as TextView).text.toString() } }

    /** With quarters, a past quarter's average holds its own marks (5) and the current one its own (2): every mark counted in today's quarter. */
    @Test
    fun aPastQuartersAverageHoldsItsOwnMarksOnly() {
        // The quarters abut without overlapping: the first runs from 70 to 36 days ago, the second
        // from 35 days ago to 35 days ahead. A lesson 50 days ago therefore falls in the first
        // quarter, and one 10 days ago in the second.
        val quarters = listOf(today.minusDays(70) to today.minusDays(36), today.minusDays(35) to today.plusDays(35))
        val schedule = stub.data.table("core/attestation_periods_schedules").all().single()
        // The schedule's periods are replaced whole, with ids 200 and 201 and the names "1
        // четверть" and "2 четверть".
        stub.data.table("core/attestation_periods_schedules").update(schedule.long("id")!!, obj("periods" to quarters.mapIndexed { i, (b, e) ->
            obj("id" to 200 + i, "name" to "${i + 1} четверть", "begin_date" to b.format(dotted), "end_date" to e.format(dotted), "is_vacation" to false) }))
        // The new lessons go to the group of the first seeded mark, so they sit in a group the
        // stub already marks.
        val math = stub.data.marks.all().first().long("group_id")!!
        // All seeded marks are removed so that each average holds only the two marks added below.
        stub.data.marks.all().forEach { stub.data.marks.delete(it.long("id")!!) }
        stub.data.addMark(pupil, stub.data.addScheduleItem(math, today.minusDays(50), 1, null).long("id")!!, 5)
        stub.data.addMark(pupil, stub.data.addScheduleItem(math, today.minusDays(10), 1, null).long("id")!!, 2)
        val journal = DiaryStand.openJournal(DiaryStand.startAsTeacher(stub))
        DiaryStand.waitFor { journal.viewModel.state.filteredData != null }
        // Waits past the click guard's first second before the title is tapped.
        DiaryStand.pass(1000)
        DiaryStand.tapOnScreen(journal.requireActivity(), journal.binding.tvTitle) // the title opens the mode menu
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.textViewMelbeVo).performClick()
        val table = journal.binding.tableViewMelbeVo
        // Returns null until the row and the column's cell are bound, which the wait below relies
        // on.
        val average = { column: Int -> ((table.cellRecyclerView.findViewHolderForAdapterPosition(0)?.itemView as? RecyclerView)
            ?.findViewHolderForAdapterPosition(column)?.itemView?.findViewById<TextView>(R.id.textViewAverageMark))?.text?.toString() }
        assertTrue(DiaryStand.waitFor { average(1) != null })
        // Had both marks been counted by today's date, they would share the second quarter, and
        // its average would mix the 5 with the 2.
        assertEquals(listOf("5", "2"), listOf(average(0), average(1)))
    }

    /** The pupil's mark, tapped in Оценки, shows its lesson's date in its balloon (it read today's). */
    @Test
    fun aMarksBalloonShowsItsLessonsDate() {
        // The current period holds a week before today whatever today is.
        stub.data.periods.all().forEachIndexed { i, p -> stub.data.periods.update(p.long("id")!!,
            obj("begin_date" to today.minusDays(30 - 400L * i).toString(), "end_date" to today.plusDays(30 + 400L * i).toString())) }
        // With the periods rewritten above, the first runs from 30 days ago to 30 days ahead and
        // the next starts 370 days on, so a lesson a week ago lies in the current period.
        val lessonDay = today.minusDays(7)
        val math = stub.data.marks.all().first().long("group_id")!!
        stub.data.marks.all().forEach { stub.data.marks.delete(it.long("id")!!) }
        stub.data.addMark(pupil, stub.data.addScheduleItem(math, lessonDay, 1, null).long("id")!!, 4)
        // The activity starts before the pupil signs in; the marks screen is then opened through
        // the navigator that Koin holds.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        KoinContextHandler.get().get<ScreenNavigator>().openMarks()
        // Every step may be null while the marks screen, its all-marks tab or the first row is
        // still loading, so the lambda yields null until the first grade chip exists.
        val chip = {
            (activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as? MarksFragment)?.childFragmentManager?.fragments
                ?.filterIsInstance<AllMarksFragment>()?.firstOrNull()?.binding?.layoutRecyclerView?.recyclerView
                ?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ViewGroup>(R.id.layoutGrades)?.getChildAt(0) as? Chip
        }
        assertTrue(DiaryStand.waitFor { chip()?.isShown == true })
        DiaryStand.pass(1000)
        // The chip is tapped through the screen's touch path, which opens its balloon as the
        // latest popup window.
        DiaryStand.tapOnScreen(activity, chip()!!)
        val balloon = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // Exactly one view carries the lesson's date; a balloon showing today's date would match
        // none, since the two days lie 7 apart.
        val texts = ArrayList<View>().also { balloon.findViewsWithText(it, lessonDay.format(dotted), View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, texts.size)
    }

    /** A mark stored on a past ae lesson (the app sends no date) stands in that lesson's column, not today's. */
    @Test
    fun aMarkOnAPastAeLessonStandsInItsColumn() {
        // An ae group taught by the signed-in teacher that holds only the pupil.
        val group = stub.data.table("core/ae_groups").insert(obj("name" to "Робототехника",
            "teacher_ids" to listOf(DiaryStand.teacherProfile(stub)), "student_profile_ids" to listOf(pupil)))
        // Two lessons, six days ago and today, fill columns 0 and 1 of the journal.
        val lessons = listOf(today.minusDays(6), today).map { day -> stub.data.table("core/ae_schedule_items").insert(obj("ae_group_id" to group.long("id"),
            "date" to day.toString(), "begin_time" to "15:00", "end_time" to "15:45")) }
        // The mark names only its lesson, with no date of its own, so its column must come from
        // that lesson.
        post("core/api/ae_marks", obj("ae_lesson_id" to lessons[0].long("id"), "ae_group_id" to group.long("id"), "student_profile_id" to pupil,
            "name" to "4", "weight" to 1, "is_point" to false, "values" to listOf(stub.data.gradeValue(4))))
        val journal = DiaryStand.openJournal(DiaryStand.startAsTeacher(stub), 2)
        assertTrue(DiaryStand.waitFor { cellTexts(journal, 1) != null })
        // take(1) keeps the mark's first character and drops the weight shown after it.
        assertEquals(listOf("4"), cellTexts(journal, 0)!!.map { it.take(1) })
        assertEquals(emptyList<String>(), cellTexts(journal, 1))
    }

    /** Each ec lesson of the period has its column; a mark seeded on a past lesson and one saved from the app stand in their lessons' columns. */
    @Test
    fun ecMarksStandInTheirLessonsColumns() {
        // An ec activity, a group of the pupil taught by the teacher, and one ec control form make
        // up what the ec journal needs.
        val activityId = stub.data.table("ec/ec_activity").insert(obj("name" to "Шахматы")).long("id")
        val group = stub.data.table("ec/ec_groups").insert(obj("name" to "Шахматы 5", "ec_activity_id" to activityId, "school_id" to stub.data.schools.all().first().long("id"),
            "class_unit_ids" to listOf(stub.data.classUnits.all().first().long("id")), "teacher_ids" to listOf(DiaryStand.teacherProfile(stub)),
            "student_ids" to listOf(pupil)))
        stub.data.table("ec/ec_control_forms").insert(obj("name" to "Партия", "short_name" to "Партия", "weight" to 1, "grade_system_type" to "five", "is_exam" to false))
        // Three lessons, five and two days ago and today, give columns 0, 1 and 2.
        val lessons = listOf(today.minusDays(5), today.minusDays(2), today).map { day -> stub.data.table("ec/ec_schedule_items").insert(obj(
            "ec_group_id" to group.long("id"), "date" to day.toString(), "begin_time" to "16:20", "end_time" to "17:05", "ec_course_calendar_lesson_name" to "Дебют")) }
        post("ec/api/ec_marks", obj("ec_schedule_item_id" to lessons[0].long("id"), "ec_group_id" to group.long("id"), "student_profile_id" to pupil,
            "name" to "5", "weight" to 1, "is_point" to false, "values" to listOf(stub.data.gradeValue(5))))
        val activity = DiaryStand.startAsTeacher(stub)
        // A var, because after the save the app shows a new journal fragment that has to be read
        // again.
        var journal = DiaryStand.openJournal(activity, 2)
        assertTrue(DiaryStand.waitFor { cellTexts(journal, 2) != null })
        // The third lesson's column shows whole on the screen beside the others (each column took the whole width).
        val third = journal.binding.tableViewNormal.columnHeaderRecyclerView.findViewHolderForAdapterPosition(2)?.itemView
        // The third column header must lie inside the table's width, not pushed off screen.
        assertTrue(third != null && third.getGlobalVisibleRect(Rect()) && third.right <= journal.binding.tableViewNormal.width)
        assertEquals(listOf(listOf("5"), emptyList(), emptyList()), (0..2).map { c -> cellTexts(journal, c)!!.map { it.take(1) } })

        // A mark saved from the app on the second lesson.
        DiaryStand.pass(1000)
        // Taps the first pupil's cell in column 1, the second lesson, which opens the mark editor.
        DiaryStand.tapOnScreen(activity, (journal.binding.tableViewNormal.cellRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView)
            .findViewHolderForAdapterPosition(1)!!.itemView)
        val cell = DiaryStand.shown(activity) as AddMarksFragment
        // The editor's data must be loaded before a mark field is added.
        assertTrue(DiaryStand.waitFor { cell.viewModel.state.data?.isNotEmpty() == true })
        DiaryStand.tapOnScreen(activity, cell.requireView().findViewById(R.id.btnAddMarkField))
        val list = cell.requireView().findViewById<RecyclerView>(R.id.recycler)
        assertTrue(DiaryStand.waitFor { list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Its form chosen from the field's list, its mark typed.
        row.findViewById<AutoCompleteTextView>(R.id.spinnerMarkType).showDropDown()
        // The drop-down's content is either the ListView itself or a container whose first child
        // is the ListView.
        val forms = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        forms.performItemClick(forms.adapter.getView(0, null, forms), 0, 0)
        row.findViewById<EditText>(R.id.etMark).setText("3")
        DiaryStand.pass(1000) // past the save button's click guard
        DiaryStand.tapOnScreen(activity, cell.requireView().findViewById(R.id.btnSave))
        // Two ec marks: the one posted above and the one saved from the app.
        assertTrue(DiaryStand.waitFor { stub.data.table("ec/ec_marks").size == 2 })
        // After saving, the app goes back to the journal, which is looked up again.
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is JournalFragment })
        journal = DiaryStand.shown(activity) as JournalFragment
        assertTrue(DiaryStand.waitFor { cellTexts(journal, 1)?.isNotEmpty() == true })
        // The saved 3 stands in the second lesson's column, beside the seeded 5 in the first.
        assertEquals(listOf(listOf("5"), listOf("3"), emptyList()), (0..2).map { c -> cellTexts(journal, c)!!.map { it.take(1) } })
    }
}
