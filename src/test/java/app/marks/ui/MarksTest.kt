package app.marks.ui

import android.graphics.Rect
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import app.diary.signInPupil
import app.diary.waitUntil
import app.lesson.StubStand
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.marks.all.AllMarksFragment
import app.melbevo.MelbeVoFragment
import app.navigation.ScreenNavigator
import app.ui.adapter.DelegateAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel
import ru.talrilix.school.data.model.ui.marks.SubjectMarkUiModel
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/** Job 8: the pupil opens Marks; the current period lists each subject with the marks the school gave, the picker the periods, the final-marks tab its table. */
@RunWith(RobolectricTestRunner::class)
class MarksTest : StubStand() {

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the subjects' text is measured as drawn
    fun marksListTheSubjectsMarksOfThePeriod() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        val given = stub.data.marks.all().size
        // A final mark of the attestation schedule's first period (a period of its own, beside the schedule's).
        val half = stub.data.table("core/attestation_periods_schedules").all().first().getAsJsonArray("periods")[0].asJsonObject
        stub.data.finalMarks.insert(obj("student_profile_id" to stub.data.studentProfiles.all().single().long("id"), "value" to 5, "grade_system_type" to "five",
            "academic_year_id" to stub.data.currentAcademicYearId(), "attestation_period_id" to half.long("id"), "is_year_mark" to false,
            "subject_id" to stub.data.subjects.all().first { it.str("name") == "Математика" }.long("id")))

        KoinContextHandler.get().get<ScreenNavigator>().openMarks()

        fun rows(): List<SubjectMarkUiModel> {
            val marks = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as? MarksFragment ?: return emptyList()
            val all = marks.childFragmentManager.fragments.filterIsInstance<AllMarksFragment>().firstOrNull() ?: return emptyList()
            return (all.binding.layoutRecyclerView.recyclerView.adapter as? DelegateAdapter)?.items.orEmpty()
                .filterIsInstance<SubjectMarkUiModel>()
        }
        assertTrue(waitUntil { rows().isNotEmpty() })
        val math = rows().first { it.name == "Математика" }
        assertTrue(given > 0 && math.marks.size == given)

        // The period picker lists the school's periods.
        val marks = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as MarksFragment
        val all = marks.childFragmentManager.fragments.filterIsInstance<AllMarksFragment>().first()
        // The period label, the picker's entry, stays on the small screen (the list pushed it off).
        assertTrue(all.binding.textViewPeriod.getGlobalVisibleRect(Rect()))
        all.binding.textViewPeriod.performClick()
        fun periods() = (all.childFragmentManager.findFragmentByTag("WeekSelectionDialogFragment")?.view
            ?.findViewById<RecyclerView>(R.id.listView)?.adapter as? DelegateAdapter)?.items.orEmpty()
            .filterIsInstance<PeriodSelectionUiModel>().map { it.name }
        assertTrue(waitUntil { periods().containsAll(listOf("1 полугодие", "2 полугодие")) })
        // The periods lie below the picker's buttons (ОТМЕНА was drawn over the last row).
        val picker = all.childFragmentManager.findFragmentByTag("WeekSelectionDialogFragment")!!.requireView()
        assertTrue(picker.findViewById<View>(R.id.listView).top >= picker.findViewById<View>(R.id.btnOk).bottom)

        // The final-marks tab shows its table: a column per period, a row per subject.
        val finals = marks.childFragmentManager.fragments.filterIsInstance<MelbeVoFragment>().first()
        assertTrue(waitUntil { finals.requireView().findViewById<View>(R.id.tableView).isVisible })
        assertTrue(finals.viewModel.state.periods.any { it.name == "1 полугодие" })
        assertTrue(finals.viewModel.state.subjects.any { it.name == "Математика" })
        // Its mark stands in its own period's column only (the schedules' periods shared ids, and it showed under both).
        val mathFinals = finals.viewModel.state.subjects.first { it.name == "Математика" }.marks
        assertEquals(1, finals.viewModel.state.periods.count { p -> mathFinals.any { it.periodId == p.id && it.finalMark == "5" } })
        // That column's heading is the attestation period's own name, apart from the schedule's ("1 полугодие" twice).
        val names = finals.viewModel.state.periods.map { it.name }
        assertTrue(half.str("name") != "1 полугодие" && half.str("name") in names && names.distinct() == names)
        // The subject column is wide enough for its words: its title and each subject stay on one line (55 px broke "Предме/т").
        val table = finals.requireView().findViewById<com.evrencoskun.tableview.TableView>(R.id.tableView)
        val subjects = (0 until table.rowHeaderRecyclerView.childCount).map { table.rowHeaderRecyclerView.getChildAt(it).findViewById<android.widget.TextView>(R.id.textViewSubjectName) }
        assertTrue(subjects.isNotEmpty() && (subjects + finals.requireView().findViewById<android.widget.TextView>(R.id.melbeVoCornerTextView)).all { it.lineCount == 1 })
        // Periods stand side by side: the second column shows whole beside the first (each took the rest of the screen).
        val columns = table.columnHeaderRecyclerView
        assertTrue(columns.childCount >= 2 && columns.getChildAt(1).right <= columns.width)
    }

    /** A period's stored final mark (kept by its attestation period, as the final-marks tab shows it) stands on its subject's row, under its word, and a drawn line parts it from the next row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rows are measured as drawn, so the next row is on the screen too
    fun aStoredPeriodFinalMarkShowsOnItsSubjectsRow() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        // The attestation period of the page's period: the one not yet over, else the year's last.
        val periods = stub.data.table("core/attestation_periods_schedules").all().first().getAsJsonArray("periods").map { it.asJsonObject }
        val period = periods.firstOrNull { !LocalDate.now().isAfter(LocalDate.parse(it.str("end_date"), DateTimeFormatter.ofPattern("dd.MM.yyyy"))) } ?: periods.last()
        val given = mapOf("Математика" to "4", "Русский язык" to "5")
        given.forEach { (subject, value) -> stub.data.finalMarks.insert(obj("student_profile_id" to stub.data.studentProfiles.all().single().long("id"), "value" to value, "grade_system_type" to "five",
            "attestation_period_id" to period.long("id"), "is_year_mark" to false, "subject_id" to stub.data.subjects.all().first { it.str("name") == subject }.long("id"))) }
        // Русский язык is listed once it has a mark of the term.
        stub.data.addMark(stub.data.studentProfiles.all().single().long("id")!!, stub.data.scheduleItems.all().first { it.str("subject_name") == "Русский язык" }.long("id")!!, 3)
        KoinContextHandler.get().get<ScreenNavigator>().openMarks()
        fun rows() = (activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as? MarksFragment)?.childFragmentManager?.fragments
            ?.filterIsInstance<AllMarksFragment>()?.firstOrNull()?.binding?.layoutRecyclerView?.recyclerView?.children?.toList().orEmpty().sortedBy { it.top }
        assertTrue(waitUntil { rows().size >= 2 && rows().take(2).all { it.findViewById<TextView>(R.id.textViewAttestationPeriodMark).text.isNotEmpty() } })
        val (first, next) = rows()
        val mark = first.findViewById<TextView>(R.id.textViewAttestationPeriodMark)
        assertEquals(given[first.findViewById<TextView>(R.id.textViewSubjectName).text.toString()], mark.text.toString())
        // The mark stands right under its own word (it stood under an empty line, right above the next subject's name).
        fun y(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        val word = first.findViewById<TextView>(R.id.textViewAttestationPeriod)
        assertTrue(word.text.toString() == "Итоговая оценка" && word.isShown && word.height > 0 && y(word) + word.height == y(mark))
        // A line is drawn between the mark and the next subject's name (the divider had no colour).
        val divider = first.findViewById<View>(R.id.viewDivider)
        assertTrue(divider.isShown && divider.height > 0 && ((divider.background as? android.graphics.drawable.ColorDrawable)?.alpha ?: 0) > 0)
        assertTrue(y(divider) >= y(mark) + mark.height && y(next.findViewById(R.id.textViewSubjectName)) >= y(divider) + divider.height)
    }

    /** The final-marks tab, tapped at its place (the pager lay over it), turns to the final marks: their table shows the subjects. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun finalMarksTabTappedShowsTheFinalMarks() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        KoinContextHandler.get().get<ScreenNavigator>().openMarks()
        assertTrue(waitUntil { activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) is MarksFragment })
        val marks = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as MarksFragment
        val pager = marks.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        val tab = marks.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(1)!!
        assertEquals("Итоговые оценки", tab.text.toString())
        app.menu.DiaryStand.tapOnScreen(activity, tab.view)
        assertEquals(1, pager.currentItem)
        val finals = marks.childFragmentManager.fragments.filterIsInstance<MelbeVoFragment>().first()
        val table = finals.requireView().findViewById<com.evrencoskun.tableview.TableView>(R.id.tableView)
        assertTrue(waitUntil { (0 until table.rowHeaderRecyclerView.childCount).any {
            table.rowHeaderRecyclerView.getChildAt(it).findViewById<android.widget.TextView>(R.id.textViewSubjectName).text.toString() == "Математика" } })
    }

    /** A tap on a subject's row (at its name) shows that subject's marks pane at the page's top, each value under its word; the arrow hides it. Each row reads its name first and its own marks under it. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTappedSubjectsRowShowsItsMarksPane() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        stub.data.addMark(stub.data.studentProfiles.all().single().long("id")!!, stub.data.scheduleItems.all().first { it.str("subject_name") == "Русский язык" }.long("id")!!, 3)
        KoinContextHandler.get().get<ScreenNavigator>().openMarks()
        assertTrue(waitUntil { activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) is MarksFragment })
        val all = (activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as MarksFragment).childFragmentManager.fragments.filterIsInstance<AllMarksFragment>().first()
        val list = all.binding.layoutRecyclerView.recyclerView
        assertTrue(waitUntil { list.childCount == 2 })
        val (first, next) = (0 until 2).map { list.getChildAt(it) }.sortedBy { it.top }
        // The first row's marks lie below its own name and above the next row (they stood above the name, under the previous row).
        fun y(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        val marks = first.findViewById<View>(R.id.layoutGrades)
        assertTrue(y(marks) >= y(first.findViewById(R.id.textViewSubjectName)) + first.findViewById<View>(R.id.textViewSubjectName).height && y(marks) + marks.height <= y(next))

        val name = next.findViewById<android.widget.TextView>(R.id.textViewSubjectName)
        assertEquals("Русский язык", name.text.toString())
        app.menu.DiaryStand.tapOnScreen(activity, name)
        val pane = all.binding.finalMarkLayout
        assertTrue(waitUntil { pane.root.isShown && pane.tvCommonMark.height > 0 })
        val seen = Rect()
        assertTrue(listOf(pane.tvSubjectName, pane.layoutGrades, pane.tvCommonMark).all { it.getGlobalVisibleRect(seen) && seen.height() == it.height })
        assertEquals(listOf("Русский язык", "3.00", "3"), listOf(pane.tvSubjectName.text, pane.tvCommonMark.text, (pane.layoutGrades.getChildAt(0) as android.widget.TextView).text).map { it.trim().toString() })
        val title = pane.root.findViewById<android.widget.TextView>(R.id.tvCommonMarkTitle)
        assertTrue(title.text.toString() == "Средний балл" && title.bottom <= pane.tvCommonMark.top)
        assertTrue(pane.btnBack.drawable != null && pane.btnBack.contentDescription == "Назад")
        app.menu.DiaryStand.tapOnScreen(activity, pane.btnBack)
        assertTrue(waitUntil { !pane.root.isShown })
    }
}
