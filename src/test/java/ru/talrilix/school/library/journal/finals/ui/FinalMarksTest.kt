package ru.talrilix.school.library.journal.finals.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.attestation.model.PeriodItem
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.stubPort
import melbevo.params.MelbeVoScreenParams
import journal.finals.ui.setmark.SetFinalMarkPhoneFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.View
import androidx.appcompat.widget.Toolbar
import ru.talrilix.school.library.journal.grid.ui.openJournal
import ru.talrilix.school.library.journal.ui.widgets.ItemTabLayout
import java.time.LocalDate
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.signInLibraryTeacher
import stubs.server.long
import stubs.server.str

/**
 * Job 39: the final marks table of a group lists each pupil of the group with the year's cell; a tap on a pupil opens the
 * pupil's mark, and a mark chosen in the current period's cell is stored.
 */
@RunWith(RobolectricTestRunner::class)
class FinalMarksTest : StubStand(port = stubPort) {

    private var screen: org.robolectric.android.controller.ActivityController<MelbeVoActivity>? = null

    @org.junit.After
    fun stop() {
        screen?.pause() // the final marks' navigator is the app's: the next test's screen takes it over
    }

    /** The group's final marks for the year, opened by the signed-in teacher from the journal's intent. */
    private fun openFinalMarks(group: com.google.gson.JsonObject): MelbeVoActivity {
        signInLibraryTeacher(stub)
        val year = PeriodItem().apply { isStudyYear = true }
        val params = MelbeVoScreenParams(
            GroupDTO(id = group.long("id")!!.toInt(), name = group.str("name")), stub.data.currentAcademicYearId(),
            arrayListOf(year), ClassUnitDTO(), group.str("subject_name"), group.long("subject_id")!!.toInt(), year, null, null)
        val start = Intent(RuntimeEnvironment.getApplication(), MelbeVoActivity::class.java).putExtra("PARAMS_KEY", params)
        return Robolectric.buildActivity(MelbeVoActivity::class.java, start).setup().also { screen = it }.get()
    }

    @Test
    fun tableListsThePupils() {
        val group = stub.data.groups.all().first()
        val activity = openFinalMarks(group)
        idleUntil { activity.findViewById<RecyclerView>(R.id.rvMelbeVo)?.adapter?.itemCount ?: 0 > 0 }

        val pupils = stub.data.studentProfiles.all().count { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        assertEquals(pupils, activity.findViewById<RecyclerView>(R.id.rvMelbeVo).adapter!!.itemCount)
        assertEquals("Итоговые оценки", activity.findViewById<Toolbar>(R.id.toolbar).title.toString())

        activity.findViewById<RecyclerView>(R.id.rvMelbeVo).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { activity.findViewById<TextView>(R.id.tvStudentName)?.text?.isNotEmpty() == true }
        assertTrue(activity.supportFragmentManager.fragments.any { it is SetFinalMarkPhoneFragment })
        assertTrue(activity.findViewById<TextView>(R.id.tvStudentName).text.isNotEmpty())
    }

    /** From the journal's menu: the pupil's cell of the current period opens the pupil's mark, and the chosen mark is stored. */
    @Test
    fun chosenMarkIsStored() {
        // In the summer no half-year is current: the last one then lasts until today.
        val today = LocalDate.now().toString()
        val schedule = stub.data.periodsSchedules.all().first()
        val periods = schedule.getAsJsonArray("periods")
        if (periods.none { today in it.asJsonObject.str("begin_date")!!..it.asJsonObject.str("end_date")!! }) {
            periods.last().asJsonObject.addProperty("end_date", today)
            stub.data.periodsSchedules.update(schedule.long("id")!!, stubs.server.obj("periods" to periods))
        }
        val current = periods.indexOfFirst { today in it.asJsonObject.str("begin_date")!!..it.asJsonObject.str("end_date")!! }
        val journal = openJournal(stub)
        idleUntil { journal.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_calendar) != null }
        journal.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_calendar, 0)
        idleUntil(1000)
        idleUntil(20000) { shadowOf(journal).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(MelbeVoActivity::class.java, shadowOf(journal).nextStartedActivity).setup().also { screen = it }.get()
        idleUntil { activity.findViewById<RecyclerView>(R.id.rvMelbeVo)?.findViewHolderForAdapterPosition(0) != null }
        activity.findViewById<ItemTabLayout<*>>(R.id.itlPeriodTabs).selectTab(current, true)
        idleUntil(500)
        val rows = activity.findViewById<RecyclerView>(R.id.rvMelbeVo)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { activity.findViewById<RecyclerView>(R.id.marksRecycler)?.findViewHolderForAdapterPosition(0) != null }

        val markRow = activity.findViewById<RecyclerView>(R.id.marksRecycler).findViewHolderForAdapterPosition(0)!!.itemView
        // The period and the average have their labels.
        assertTrue(listOf("Период", "Средний балл").all { arrayListOf<View>().apply { markRow.findViewsWithText(this, it, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() })
        val variants = markRow.findViewById<RecyclerView>(R.id.rvMarkVariants)
        (0 until variants.adapter!!.itemCount).map { variants.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvMark) }
            .first { it.text.toString() == "5" }.performClick()
        activity.findViewById<View>(R.id.tvSaveMark).performClick()
        idleUntil(5000) { stub.data.finalMarks.all().isNotEmpty() }

        val mark = stub.data.finalMarks.all().single()
        assertEquals("5", mark.str("value"))
        val group = stub.data.groups.all().first()
        val pupil = stub.data.studentProfiles.all().first { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        assertEquals(pupil.long("id"), mark.long("student_profile_id"))
    }

    /**
     * On a classroom tablet the table shows each pupil's average and final mark by period; a tap on a pupil's year mark
     * opens its editor below the table, and the chosen mark is stored for the pupil and shown in the table.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun tabletMarkIsStored() {
        val group = stub.data.groups.all().first()
        val activity = openFinalMarks(group)
        val panel = activity.findViewById<ru.talrilix.school.library.journal.ui.widgets.JournalExcelPanel>(R.id.excelPanel)
        idleUntil { panel.adapter?.leftCount ?: 0 > 0 }
        idleUntil(500)

        val pupils = stub.data.studentProfiles.all().count { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        assertEquals(pupils, panel.adapter!!.leftCount)
        // The year's column: the first pupil's average and final mark.
        val finalCell = { (panel.contentView.findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvFinal) }
        finalCell().performClick()
        idleUntil { activity.findViewById<RecyclerView>(R.id.marksRecycler)?.findViewHolderForAdapterPosition(0) != null }
        // The tapped cell shows as selected: its background takes a colour apart from the same background unselected.
        val colour = { d: android.graphics.drawable.Drawable -> (d.current as android.graphics.drawable.GradientDrawable).color!!.defaultColor }
        assertTrue(finalCell().isSelected && colour(finalCell().background) != colour(finalCell().background.constantState!!.newDrawable()))
        val variants = activity.findViewById<RecyclerView>(R.id.marksRecycler).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<RecyclerView>(R.id.rvMarkVariants)
        (0 until variants.adapter!!.itemCount).map { variants.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvMark) }
            .first { it.text.toString() == "5" }.performClick()
        idleUntil(500)
        // The sheet's editor (each settings row of the screen's hidden panel also holds a tvSaveMark).
        activity.findViewById<View>(R.id.nsvBottomSheet).findViewById<View>(R.id.tvSaveMark).performClick()
        idleUntil(5000) { stub.data.finalMarks.all().isNotEmpty() }
        assertEquals("5", stub.data.finalMarks.all().single().str("value"))
        val pupil = stub.data.studentProfiles.all().first { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        assertEquals(pupil.long("id"), stub.data.finalMarks.all().single().long("student_profile_id"))
        // The table shows the stored mark in the pupil's cell.
        idleUntil { finalCell().text.toString() == "5" }
        assertEquals("5", finalCell().text.toString())
    }
}
