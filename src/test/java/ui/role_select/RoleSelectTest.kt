/*
 * Tests the role choice after sign-in for a user who has both the teacher and the parent role.
 * Each test adds that user to the stub server's data and stores a sign-in through DiaryStand
 * before MainActivity is built, then polls the shown fragment. Picking the parent card when a
 * child is linked leads to DiarySelectFragment and saves "parent" as the user type. Picking it
 * with no child shows the unknown_error dialog.
 */
package ui.role_select

import android.view.View
import android.graphics.Rect
import org.robolectric.annotation.Config
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.diary.select.DiarySelectFragment
import app.lesson.StubStand
import app.menu.DiaryStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long

/** A user with a teacher's and a parent's profile picks the role after sign-in; the parent's goes on to the children. */
@RunWith(RobolectricTestRunner::class)
class RoleSelectTest : StubStand() {

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun twoRolesAskForTheRole() {
        // Takes the id of the only pupil profile in the stub data; single() fails the test unless
        // there is exactly one.
        val child = stub.data.studentProfiles.all().single().long("id")!!
        stub.data.addUser("Ольга", "Сидорова", "Петровна", 1, listOf("teacher", "parent"), login = "both",
            childrenProfileIds = listOf(child))
        // The returned prefs are read at the end to check which role the choice saved.
        val prefs = DiaryStand.storeSignIn(stub, "both", "esia")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun list() = DiaryStand.shown(activity)?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the fragment and for a view holder at position 1, because the parent card is
        // clicked by that position and the list may not be laid out yet.
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is RoleSelectFragment && list()?.findViewHolderForAdapterPosition(1) != null })
        assertEquals("Выйти", DiaryStand.shown(activity)!!.requireView().findViewById<TextView>(R.id.tvExitTitle).text.toString())
        // The name and "Выйти" stay on the small screen (the list pushed them off it).
        for (id in listOf(R.id.toolbar_title, R.id.tvExitTitle))
            assertTrue(DiaryStand.shown(activity)!!.requireView().findViewById<View>(id).getGlobalVisibleRect(Rect()))
        val parentCard = list()!!.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(activity.getString(R.string.role_parent), parentCard.findViewById<TextView>(R.id.tv_role_title).text.toString())
        parentCard.performClick()

        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is DiarySelectFragment })
        assertEquals("parent", prefs.getUserType())
    }

    @Test
    fun parentRoleWithoutChildrenShowsTheAppsError() {
        // This is the same user as above but without childrenProfileIds, so the parent role has no
        // child to open.
        stub.data.addUser("Ольга", "Сидорова", "Петровна", 1, listOf("teacher", "parent"), login = "no-child")
        DiaryStand.storeSignIn(stub, "no-child", "esia")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun list() = DiaryStand.shown(activity)?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is RoleSelectFragment && list()?.findViewHolderForAdapterPosition(1) != null })
        list()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The error appears as a dialog, so the check reads the latest dialog from ShadowDialog
        // and its standard message view.
        assertTrue(DiaryStand.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(activity.getString(R.string.unknown_error),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }
}
