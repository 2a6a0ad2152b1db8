/*
 * Checks that a library sign-in brings up the "what's new" dialog, whose first page shows the
 * seeded platform message's title, body and an added shared folder. The test edits the stub
 * server's single message before signing in, so the app's first load already carries the folder.
 * It then waits for the dialog by its fragment tag and reaches the page views through the pager's
 * inner RecyclerView. Last, it checks the close button's description and that the bottom bar's
 * icons differ.
 */
package app.notification.adapter

import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonArray
import stubs.server.long
import stubs.server.obj
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import ru.talrilix.school.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine

/** Job 41: the library's main screen shows the platform's new messages in the "what's new" dialog, each page with its title, text and shared folders. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class PlatformMessagesTest : StubStand(port = stubPort) {

    @Test
    fun newMessageShowsItsPageInTheDialog() {
        // single() fails the test unless the seed holds exactly one platform message.
        val message = data.platformMessages.all().single()
        // The folder goes into the message's nested "data" object, as a one-item array of id, name
        // and folder type.
        message.getAsJsonObject("data").add("shared_folders", JsonArray().apply { add(obj("id" to 5, "name" to "Материалы к уроку", "folder_type" to "shared")) })
        // The edited object is written back under the same id, before sign-in, so the app's first
        // request returns it.
        data.platformMessages.update(message.long("id")!!, message)
        val main = signInToLibrary("teacher")
        // The dialog is found by its tag; this waits up to 10000 ms for it to be added.
        idleUntil(10000) { main.supportFragmentManager.findFragmentByTag("NotificationFragment") != null }

        val dialog = main.supportFragmentManager.findFragmentByTag("NotificationFragment") as NotificationMessagesDialog
        // ViewPager2 keeps its pages in a RecyclerView, its first child, so page views are read
        // from there.
        val pages = dialog.requireView().findViewById<ViewPager2>(R.id.messagesPager).getChildAt(0) as RecyclerView
        idleUntil { pages.childCount > 0 }
        val page = pages.getChildAt(0)
        assertEquals("Добро пожаловать", page.findViewById<TextView>(R.id.tvNotificationTitle).text.toString())
        assertEquals("Новое в библиотеке", page.findViewById<TextView>(R.id.tvNotificationBody).text.toString())
        // The folder list's first child is a TextView holding the folder's name.
        assertEquals("Материалы к уроку", (page.findViewById<LinearLayout>(R.id.llSharedFolders).getChildAt(0) as TextView).text.toString())
        assertEquals("Закрыть", dialog.requireView().findViewById<android.view.View>(R.id.ivClose).contentDescription)
        // The bottom bar's items are told apart by their icons (their labels are hidden).
        val bar = main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.navigationView).menu
        // Fails if two items share one icon drawable state, e.g. five items with four distinct
        // icons gives 5 against 4; icon!! fails on an item without an icon.
        assertEquals(bar.size(), (0 until bar.size()).map { bar.getItem(it).icon!!.constantState }.toSet().size)
    }
}
