package app.diary.select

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
import teacher.schoolselect.SchoolSelectFragment

/** After sign-in: a parent chooses the child's diary, a teacher of several schools the school. */
@RunWith(RobolectricTestRunner::class)
class DiarySelectTest : StubStand() {

    @Test
    fun parentChoosesTheChildsDiary() {
        val prefs = DiaryStand.storeSignIn(stub, "parent", "esia")
        val child = stub.data.studentProfiles.all().single()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(DiaryStand.waitFor {
            (DiaryStand.shown(activity) as? DiarySelectFragment)?.view
                ?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) != null
        })
        val list = DiaryStand.shown(activity)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) !is DiarySelectFragment })
        assertEquals("parent", prefs.getUserType())
        assertEquals(child.long("id")!!.toInt(), prefs.getStudentProfileId())
        assertTrue(DiaryStand.shown(activity) !is MenuFragment)
    }

    @Test
    fun teacherWithTwoSchoolProfilesChoosesTheSchool() {
        stub.data.addUser("Олег", "Петров", "Ильич", 1, listOf("teacher", "teacher"), login = "two-schools")
        DiaryStand.storeSignIn(stub, "two-schools", "rsaa")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is SchoolSelectFragment })
    }
}
