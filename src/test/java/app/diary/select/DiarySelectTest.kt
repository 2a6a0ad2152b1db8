/*
 * Three Robolectric tests check the chooser shown after sign-in. Each stores a sign-in with
 * DiaryStand.storeSignIn, builds MainActivity, waits with DiaryStand.waitFor until the chooser's
 * list has a laid-out row, and then reads that row or taps it. A parent whose seed has one child
 * gets DiarySelectFragment, and the tap must store the parent type and the child's profile id. A
 * teacher with two school profiles gets SchoolSelectFragment, and the tap must store the second
 * school.
 */
package app.diary.select

import android.view.View
import android.graphics.Rect
import org.robolectric.annotation.Config
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import app.menu.DiaryStand
import app.menu.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.obj
import teacher.schoolselect.SchoolSelectFragment

/** After sign-in: a parent chooses the child's diary, a teacher of several schools the school. */
@RunWith(RobolectricTestRunner::class)
class DiarySelectTest : StubStand() {

    /**
     * The qualifiers give a 320×470 dp screen, small enough that a long list could push the title
     * and exit row off it.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun parentChoosesTheChildsDiary() {
        val prefs = DiaryStand.storeSignIn(stub, "parent", "esia")
        // single() fails unless the seed holds exactly one pupil profile, so that is the row
        // tapped below.
        val child = stub.data.studentProfiles.all().single()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for a view holder at position 0, not just the fragment, makes sure the list has
        // loaded and laid out a row.
        assertTrue(DiaryStand.waitFor {
            (DiaryStand.shown(activity) as? DiarySelectFragment)?.view
                ?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) != null
        })
        assertEquals("Выйти", DiaryStand.shown(activity)!!.requireView().findViewById<TextView>(R.id.tvExitTitle).text.toString())
        // The name and "Выйти" stay on the small screen (the list pushed them off it).
        for (id in listOf(R.id.toolbar_title, R.id.tvExitTitle))
            // getGlobalVisibleRect returns false when no part of the view is on screen.
            assertTrue(DiaryStand.shown(activity)!!.requireView().findViewById<View>(id).getGlobalVisibleRect(Rect()))
        val list = DiaryStand.shown(activity)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) !is DiarySelectFragment })
        assertEquals("parent", prefs.getUserType())
        // Preferences keep the profile id as an Int, so the seed's Long id is narrowed to compare.
        assertEquals(child.long("id")!!.toInt(), prefs.getStudentProfileId())
        assertTrue(DiaryStand.shown(activity) !is MenuFragment)
    }

    @Test
    fun aChildWithoutAClassShowsNoNullUnderTheSchool() {
        DiaryStand.storeSignIn(stub, "parent", "esia")
        val child = stub.data.studentProfiles.all().single()
        // With class_unit null, the row's school label is built with no class to put under it.
        stub.data.studentProfiles.update(child.long("id")!!, obj("class_unit" to null))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun row() = (DiaryStand.shown(activity) as? DiarySelectFragment)?.view
            ?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0)
        assertTrue(DiaryStand.waitFor { row() != null })
        val label = row()!!.itemView.findViewById<TextView>(R.id.tvSchoolName).text.toString()
        assertTrue(label, !label.contains("null"))
    }

    @Test
    fun teacherWithTwoSchoolProfilesChoosesTheSchool() {
        val user = stub.data.addUser("Олег", "Петров", "Ильич", 1, listOf("teacher", "teacher"), login = "two-schools")
        val second = stub.data.addSchool("Школа № 2")
        // The user's second profile is moved to the new school, so the two profiles differ by
        // school.
        stub.data.profiles.update(user.getAsJsonArray("profiles")[1].asJsonObject.long("id")!!, obj("school_id" to second.long("id")))
        val prefs = DiaryStand.storeSignIn(stub, "two-schools", "rsaa")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        fun row(i: Int) = (DiaryStand.shown(activity) as? SchoolSelectFragment)?.view
            ?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(i)?.itemView
        // A view holder at position 1 means both profiles are listed.
        assertTrue(DiaryStand.waitFor { row(1) != null })
        assertTrue(DiaryStand.shown(activity)!!.requireView().findViewById<View>(R.id.tvExitTitle).getGlobalVisibleRect(Rect()))
        assertEquals("Школа № 2", row(1)!!.findViewById<TextView>(R.id.tvShortSchoolName).text.toString())
        // Without this pause the tap could be dropped and the chooser would stay.
        DiaryStand.pass(1000) // past the click guard's first second
        row(1)!!.performClick()

        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) !is SchoolSelectFragment })
        assertEquals("Школа № 2", prefs.getSchool())
    }
}
