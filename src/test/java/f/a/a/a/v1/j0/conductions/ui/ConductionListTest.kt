/*
 * Checks the running-lessons list that opens from the pupil's lesson screen. After
 * openPupilLesson, the test adds a second group to the pupil's library profile. It inserts an
 * in-progress lesson for that group with the first lesson's teacher and template, then invites the
 * pupil to that lesson's room over the stub socket. It opens the list through the menu item, waits
 * for two rows and taps the row whose room number is the second lesson's id. The shared
 * LessonConductionManager must then switch its active conduction from the first lesson to the
 * second, and that room must have members.
 */
package f.a.a.a.v1.j0.conductions.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import app.lesson.idleUntil
import app.lesson.lifecycle.LessonConductionManager
import lesson.student.ui.PupilLiveLesson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/**
 * The pupil's lesson screen's "Уроки" item opens the running-lessons list, which shows the lessons held;
 * tapping the lesson of the pupil's other group makes it the pupil's lesson, in its room.
 */
@RunWith(RobolectricTestRunner::class)
class ConductionListTest : PupilLiveLesson() {

    @Test
    fun lessonsItemListsRunningLessons() {
        val screen = openPupilLesson()
        // A lesson of the pupil's other group starts meanwhile: the pupil is invited to its room too.
        val first = data.calendarLessons.all().single()
        val club = data.groups.insert(obj("name" to "Кружок", "subject_id" to 1)).long("id")!!
        val pupilRow = data.libraryUsers.first { it.str("login") == "pupil" }!!
        // apply changes the profile object in place, so the profiles array written next already
        // contains the club id.
        val profile = pupilRow.getAsJsonArray("profiles")[0].asJsonObject.apply { getAsJsonArray("group_ids").add(club) }
        data.libraryUsers.update(pupilRow.long("id")!!, obj("profiles" to JsonArray().apply { add(profile) }))
        val second = data.calendarLessons.insert(obj("name" to "Дроби 2", "date" to "2026-12-14", "group_id" to club,
            "teacher_id" to first.long("teacher_id"), "subject_id" to 1, "lesson_template_id" to first.long("lesson_template_id"),
            "status" to "IN_PROGRESS", "mono" to false)).long("id")!!
        // The row is read again after the update instead of reusing pupilRow.
        val pupil = data.libraryUsers.first { it.str("login") == "pupil" }!!.long("id")!!.toInt()
        stub.socket.inviteToRoom(pupil, "$second@conference.localhost")
        // Gives the app time to handle the invitation before the list is opened, so the list can
        // include the second lesson.
        idleUntil(3000)
        shadowOf(screen.requireActivity()).clickMenuItem(R.id.action_show_lesson_conductions_list)
        // The fragment is looked up again on each call, because it may not be present yet when
        // polling starts.
        fun list() = (screen.childFragmentManager.findFragmentById(R.id.pupilLessonFrame) as? ConductionListFragment)
            ?.view?.findViewById<RecyclerView>(R.id.rvLessons)
        idleUntil(5000) { list()?.adapter?.itemCount == 2 }
        assertEquals(2, list()?.adapter?.itemCount)
        // findViewHolderForAdapterPosition returns null for rows that are not bound, so both rows
        // must be laid out here.
        val rows = (0 until 2).map { list()!!.findViewHolderForAdapterPosition(it)!!.itemView }
        // Each row's room number shows its lesson id, so the second lesson's row is told apart
        // from the first lesson's.
        val other = rows.first { it.findViewById<TextView>(R.id.roomNumberView).text.toString() == "$second" }
        val manager = LessonConductionManager.getInstance()!!
        // Before the tap, the active conduction is still the first lesson's.
        assertEquals(first.long("id")!!.toInt(), manager.activeConduction?.getCalendarLessonId())
        other.performClick()
        idleUntil(8000) { manager.activeConduction?.getCalendarLessonId() == second.toInt() }
        assertEquals(second.toInt(), manager.activeConduction?.getCalendarLessonId())
        // After the switch, the second lesson's room must have at least one member.
        assertTrue(stub.socket.roomMembers("$second@conference.localhost").isNotEmpty())
    }
}
