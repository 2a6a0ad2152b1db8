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
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.signInLibraryTeacher
import stubs.server.long
import stubs.server.str

/** Job 39: the final marks table of a group lists each pupil of the group with the year's cell; a tap on a pupil opens the pupil's mark. */
@RunWith(RobolectricTestRunner::class)
class FinalMarksTest : StubStand(port = stubPort) {

    @Test
    fun tableListsThePupils() {
        signInLibraryTeacher(stub)
        val group = stub.data.groups.all().first()
        val year = PeriodItem().apply { isStudyYear = true }
        val params = MelbeVoScreenParams(
            GroupDTO(id = group.long("id")!!.toInt(), name = group.str("name")), stub.data.currentAcademicYearId(),
            arrayListOf(year), ClassUnitDTO(), group.str("subject_name"), group.long("subject_id")!!.toInt(), year, null, null)
        val start = Intent(RuntimeEnvironment.getApplication(), MelbeVoActivity::class.java).putExtra("PARAMS_KEY", params)
        val activity = Robolectric.buildActivity(MelbeVoActivity::class.java, start).setup().get()
        idleUntil { activity.findViewById<RecyclerView>(R.id.rvMelbeVo)?.adapter?.itemCount ?: 0 > 0 }

        val pupils = stub.data.studentProfiles.all().count { group.str("id") in stub.data.groupIdsOfStudent(it.str("id")!!) }
        assertEquals(pupils, activity.findViewById<RecyclerView>(R.id.rvMelbeVo).adapter!!.itemCount)

        activity.findViewById<RecyclerView>(R.id.rvMelbeVo).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { activity.findViewById<TextView>(R.id.tvStudentName)?.text?.isNotEmpty() == true }
        assertTrue(activity.supportFragmentManager.fragments.any { it is SetFinalMarkPhoneFragment })
        assertTrue(activity.findViewById<TextView>(R.id.tvStudentName).text.isNotEmpty())
    }
}
