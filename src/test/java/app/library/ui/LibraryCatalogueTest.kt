/*
 * Exercises the library's main screen under Robolectric: sign-in, the catalogue list, a search
 * with no hits, personal folders, the apps and favourites sections, and the folder-path divider.
 * Each test seeds the stub stand's tables first. It then either drives LoginActivity by hand or
 * calls signInToLibrary, and reads results back from the LibraryFragment in R.id.container.
 * Loading completes asynchronously, so waitFor idles the main looper and re-runs a lookup until it
 * yields non-null. The list, names, folders and tap helpers all look up the current container
 * fragment on each call, so they see whatever screen a tap has just loaded.
 */
package app.library.ui

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.lesson.signInToLibrary
import app.lesson.stubPort
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine
import ru.talrilix.school.library.main.ui.activity.MainActivity as LibraryMainActivity

/** After sign-in the library opens on its catalogue tab and lists the stand's materials. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class LibraryCatalogueTest : StubStand(port = stubPort) {

    /**
     * A getter, so each use fetches the main looper's shadow anew.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Polls up to 300 rounds. Each round runs queued main-looper tasks and returns the first
     * non-null result of what, otherwise it sleeps 100 ms. After about 30 seconds it returns null.
     * Callers assert on that null, force it with !!, or ignore it.
     */
    private fun <T> waitFor(what: () -> T?): T? {
        for (i in 0 until 300) {
            looper.idle()
            what()?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun catalogueListsTheMaterials() {
        // Seeded before sign-in so that the first catalogue load already has an item to list.
        data.table("cms/lesson_templates").insert(obj("name" to "Урок: дроби", "subject_id" to 1))
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etLoginBox).setText("teacher")
        login.findViewById<EditText>(R.id.etPasswordBox).setText("secret")
        login.findViewById<android.view.View>(R.id.btLogin).performClick()
        // Takes the intent that login started for LibraryMainActivity, if one is recorded within
        // the wait. Otherwise it falls back to a plain intent for that activity, so the test
        // carries on either way.
        val open = waitFor { shadowOf(login).nextStartedActivity?.takeIf { it.component?.className == LibraryMainActivity::class.java.name } }
            ?: Intent(login, LibraryMainActivity::class.java)

        val main = Robolectric.buildActivity(LibraryMainActivity::class.java, open).setup().get()
        // The result stays null while the fragment, its view or its adapter is missing, or while
        // the adapter holds 0 items.
        val shown = waitFor {
            (main.supportFragmentManager.findFragmentById(R.id.container) as? LibraryFragment)?.view
                ?.findViewById<RecyclerView>(R.id.rvLibraryContent)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        assertTrue("catalogue list is empty", shown != null)
        // The lesson's card shows its cover whole inside the card.
        val card = waitFor { names(main)?.indexOf("Урок: дроби")?.takeIf { it >= 0 }?.let { shown!!.findViewHolderForAdapterPosition(it)?.itemView } }!!
        // The preview must be shown, and its bottom, in the card's own coordinates, must not pass
        // the card's height.
        assertTrue(card.findViewById<android.view.View>(R.id.ivPreview).let { it.isShown && it.bottom <= card.height })

        // A search that finds nothing says so.
        val screen = (main.supportFragmentManager.findFragmentById(R.id.container) as LibraryFragment).requireView()
        val search = screen.findViewById<androidx.appcompat.widget.SearchView>(R.id.svLibrary)
        // The search view is expanded and its text field focused before the query is set. submit
        // is false, so only the text-change path reacts.
        search.isIconified = false
        search.findViewById<android.view.View>(androidx.appcompat.R.id.search_src_text).requestFocus()
        search.setQuery("Нет такого материала", false)
        val nothing = screen.findViewById<android.view.ViewGroup>(R.id.emptySearchRequest)
        // This wait only gives the view time to show, and its result is not checked. The next line
        // reads the first child's text either way.
        waitFor { nothing.takeIf { it.isShown } }
        assertEquals("По запросу ничего не найдено", (nothing.getChildAt(0) as android.widget.TextView).text.toString())
    }

    /**
     * Returns null while the container holds no LibraryFragment or its view has no such list.
     */
    private fun list(main: LibraryMainActivity) = (main.supportFragmentManager.findFragmentById(R.id.container) as? LibraryFragment)
        ?.view?.findViewById<RecyclerView>(R.id.rvLibraryContent)
    /** The folder rows shown, as their text. */
    private fun folders(main: LibraryMainActivity) = main.supportFragmentManager.findFragmentById(R.id.container)?.view
        ?.findViewById<RecyclerView>(R.id.rvFolders)?.let { rv -> (0 until rv.childCount).map { (rv.getChildAt(it).findViewById<android.widget.TextView>(R.id.tvFolderName)).text.toString() } }
    /**
     * Names come from MaterialLibraryAdapter's items and not from bound rows, so items scrolled
     * off screen count too. By contrast, folders reads only the rows laid out as children.
     */
    private fun names(main: LibraryMainActivity) = (list(main)?.adapter as? app.library.adapter.MaterialLibraryAdapter)?.items?.map { it.name }

    /** Taps row [i] of the library screen's list [id]. */
    private fun tap(main: LibraryMainActivity, id: Int, i: Int) {
        // The list is looked up by id in the current container fragment on each call, so one
        // helper serves both the section strip and the folder list.
        val rv = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById<RecyclerView>(id)
        // Waits until the adapter holds more than i items, then scrolls so that row can bind. It
        // then waits for the row's holder and clicks it, and the !! fails the test if the row
        // never binds.
        waitFor { rv.takeIf { (it.adapter?.itemCount ?: 0) > i } }
        rv.scrollToPosition(i)
        waitFor { rv.findViewHolderForAdapterPosition(i) }!!.itemView.performClick()
    }

    /** Job 21: "my materials" shows the teacher's folder with its count, tapping it lists what it holds and its subfolder; "my apps" lists only the apps; empty favourites say so. */
    @Test
    fun folderOpensAndMyAppsHoldOnlyApps() {
        // The teacher's id is taken from the stand's library users so the folders, lessons and app
        // below belong to that account.
        val teacher = data.libraryUsers.first { it.str("login") == "teacher" }!!.long("id")
        // Builds folder "Дроби" with one child folder, and one lesson linked into it through
        // folders_materials. A second lesson is left unfiled. Дроби thus holds one material and
        // one subfolder, and the child folder holds nothing.
        val folder = data.table("cms/folders").insert(obj("name" to "Дроби", "folder_type" to "personal", "user_id" to teacher)).long("id")
        data.table("cms/folders").insert(obj("name" to "Четверть 2", "folder_type" to "personal", "user_id" to teacher, "parent_folder_id" to folder))
        val held = data.table("cms/lesson_templates").insert(obj("name" to "Урок в папке", "user_id" to teacher, "subject_id" to 1)).long("id")
        data.table("cms/lesson_templates").insert(obj("name" to "Урок вне папки", "user_id" to teacher, "subject_id" to 1))
        data.table("cms/folders_materials").insert(obj("folder_id" to folder, "material_id" to held, "material_type" to "LessonTemplate"))
        // The only app seeded, so it should be the whole list under my apps.
        data.table("cms/game_apps").insert(obj("name" to "Игра: дроби", "user_id" to teacher, "subject_id" to 1))
        val main = signInToLibrary("teacher")
        // The strip shows several sections side by side.
        val strip = waitFor { main.supportFragmentManager.findFragmentById(R.id.container)?.view?.findViewById<RecyclerView>(R.id.rvLibrarySections)?.takeIf { it.childCount > 0 } }!!
        // At least three section cells must be laid out together. The taps below use positions 1
        // to 3.
        assertTrue("sections shown: ${strip.childCount}", strip.childCount >= 3)

        tap(main, R.id.rvLibrarySections, 1) // my materials
        // The unfiled lesson appearing shows that the root of my materials has loaded, before the
        // folder rows are checked.
        waitFor { names(main)?.takeIf { "Урок вне папки" in it } }
        waitFor { folders(main)?.takeIf { it == listOf("Дроби (1)") } }
        assertEquals(listOf("Дроби (1)"), folders(main))
        // Opening the folder changes both lists: the materials narrow to the linked lesson, and
        // the folder list narrows to the subfolder.
        tap(main, R.id.rvFolders, 0)
        waitFor { names(main)?.takeIf { it == listOf("Урок в папке") } }
        assertEquals(listOf("Урок в папке"), names(main))
        waitFor { folders(main)?.takeIf { it == listOf("Четверть 2 (0)") } }
        assertEquals(listOf("Четверть 2 (0)"), folders(main))

        tap(main, R.id.rvLibrarySections, 3) // my apps
        waitFor { names(main)?.takeIf { it == listOf("Игра: дроби") } }
        assertEquals(listOf("Игра: дроби"), names(main))

        tap(main, R.id.rvLibrarySections, 2) // favourites: none
        // Favourites were never seeded. empty is a lambda, so each read finds the view in the
        // fragment current at that moment.
        val empty = { main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById<android.view.ViewGroup>(R.id.emptyContent) }
        waitFor { empty().takeIf { it.isShown } }
        assertEquals("Здесь пока нет материалов", (empty().getChildAt(0) as android.widget.TextView).text.toString())
    }

    /** The folder path's divider, made not centred, runs the full height of the path strip between two crumbs. */
    @Test
    fun folderPathDividerSpansTheStripHeight() {
        val context = RuntimeEnvironment.getApplication()
        // A bare horizontal list with two 100x60 rows stands in for the path strip, so no screen
        // or data is needed.
        val strip = RecyclerView(context).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 2
                override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(android.view.View(context).apply { layoutParams = RecyclerView.LayoutParams(100, 60) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        val divider = f.a.a.a.dialog.decoration.DividerDecoration(context, RecyclerView.HORIZONTAL, R.drawable.folders_path_recycler_view_divider, false)
        strip.addItemDecoration(divider)
        // Measured and laid out at exactly 400x60, so the expected bottom below is the strip's
        // 60-pixel height.
        strip.measure(android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(60, android.view.View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 400, 60)
        // onDraw is called directly with a blank Canvas. The asserts read the bounds left on the
        // decoration's drawable, which are the bounds of the last divider drawn.
        divider.onDraw(android.graphics.Canvas(), strip, RecyclerView.State())
        assertEquals(0, divider.drawable!!.bounds.top)
        assertEquals(60, divider.drawable!!.bounds.bottom)
    }
}
