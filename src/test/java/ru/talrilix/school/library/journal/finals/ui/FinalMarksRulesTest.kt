/*
 * Checks two rules of the group's final-marks screen, each time opened with the study year as the
 * current period. The `open` helper signs in, builds the screen parameters and waits for the first
 * row. The `screen` field keeps the activity controller so that `stop` can pause it after each
 * test. One test seeds conflicting year and period marks and reads the first row. The other adds a
 * non-current period and taps a row, expecting a dialog and no change of fragment.
 */
package ru.talrilix.school.library.journal.finals.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.attestation.model.PeriodItem
import app.journal.finals.view.MelbeVoPhoneFragment
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.stubPort
import melbevo.params.MelbeVoScreenParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.journal.core.model.PeriodForAttestationDTO
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.signInLibraryTeacher
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/** Job 39's rules: the year column shows the pupil's year mark, not a period's; a cell of a period other than the current one can't be marked. */
@RunWith(RobolectricTestRunner::class)
class FinalMarksRulesTest : StubStand(port = stubPort) {

    private val group = stub.data.groups.all().first()
    /**
     * Serves twice: as one of the listed periods and always as the current period inside `open`.
     */
    private val year = PeriodItem().apply { isStudyYear = true }
    /**
     * Stays null when a test fails before `open`, so `stop` then does nothing.
     */
    private var screen: ActivityController<MelbeVoActivity>? = null

    @After
    fun stop() {
        screen?.pause() // the final marks' navigator is the app's: the next test's screen takes it over
    }

    /** Opens the group's final marks on [periods] (the current one: the year) and waits for the rows. */
    private fun open(vararg periods: PeriodItem): RecyclerView {
        signInLibraryTeacher(stub)
        // Ids are narrowed to Int for the DTO and params, and the seventh argument (the current
        // period) is always `year`, whatever `periods` lists.
        val params = MelbeVoScreenParams(
            GroupDTO(id = group.long("id")!!.toInt(), name = group.str("name")), stub.data.currentAcademicYearId(),
            arrayListOf(*periods), ClassUnitDTO(), group.str("subject_name"), group.long("subject_id")!!.toInt(), year, null, null)
        val start = Intent(RuntimeEnvironment.getApplication(), MelbeVoActivity::class.java).putExtra("PARAMS_KEY", params)
        // The controller is saved before `get()`, so a failure later in the test still leaves
        // `stop` something to pause.
        val activity = Robolectric.buildActivity(MelbeVoActivity::class.java, start).setup().also { screen = it }.get()
        // Safe calls cover a list that is not inflated yet; once row 0 is bound, callers may index
        // it without null checks.
        idleUntil { activity.findViewById<RecyclerView>(R.id.rvMelbeVo)?.findViewHolderForAdapterPosition(0) != null }
        return activity.findViewById(R.id.rvMelbeVo)
    }

    @Test
    fun yearColumnShowsTheYearMark() {
        // A pupil belongs to the group when the stub's group ids for that pupil contain the
        // group's id, compared as strings.
        for (pupil in stub.data.studentProfiles.all().filter { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }) {
            // Year mark "5" against period-7 mark "3": the cell shows "5" only if it reads the
            // year mark, and "3" if it took a period's.
            stub.data.finalMarks.insert(obj("student_profile_id" to pupil.long("id"), "value" to "5", "is_year_mark" to true))
            stub.data.finalMarks.insert(obj("student_profile_id" to pupil.long("id"), "value" to "3", "attestation_period_id" to 7, "is_year_mark" to false))
        }
        val row = open(year).findViewHolderForAdapterPosition(0)!!.itemView

        // Every pupil got the same pair of marks, so whichever pupil sorts first, "5" is expected.
        assertEquals("5", row.findViewById<TextView>(R.id.tvFinalMark).text.toString())
    }

    @Test
    fun pastPeriodCellIsNotMarked() {
        val past = PeriodItem().apply { attestationPeriod = PeriodForAttestationDTO(7, name = "1 четверть", beginDate = "2026-09-01", endDate = "2026-10-31") }
        // Period 7 is listed but not current, since `open` always makes `year` the current period.
        val rows = open(past, year)

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The tap on a non-current cell should give a dialog instead of opening the mark editor.
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        val activity = rows.context as MelbeVoActivity
        // The container still holding the table's fragment shows that the tap navigated nowhere.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is MelbeVoPhoneFragment)
    }
}
