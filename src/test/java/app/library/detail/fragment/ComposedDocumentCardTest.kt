/*
 * Each test seeds rows in the stub server's tables, signs in with signInToLibrary and opens a
 * catalogue card through openFromCatalogue. It then reads the card's views or the activity the
 * card starts. The shared openFromCatalogue finds the item by name in the library adapter, scrolls
 * it into view and clicks its row. It returns whichever fragment then fills the container, so the
 * caller casts it to the card type it expects. Before the tap that opens the file, the file test
 * drains the activities already started, so the check reads only the click's start.
 */
package app.library.detail.fragment

import android.view.View
import android.widget.RatingBar
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import ru.talrilix.school.library.web.ui.WebActivity
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj

/** Job 25: a composed document's card loads from the library and opens the document in the in-app web viewer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class ComposedDocumentCardTest : StubStand(port = stubPort) {

    /**
     * The row is inserted while the test class is constructed, before any test signs in, so the
     * catalogue already lists it; the !! throws at construction if the insert gives back no id.
     */
    private val documentId = data.table("cms/composed_documents").insert(obj(
        "name" to "Дроби: конспект", "type" to "ComposedDocument", "subject_id" to 1, "topic_name" to "Дроби"
    )).long("id")!!

    /** The video opens the player's card, the file the file's card, which names the file and opens it with "Открыть файл". */
    @Test
    fun videoAndFileOpenTheirCards() {
        // The content_type decides which card the catalogue opens: the video and file rows lead to
        // different fragment classes.
        data.table("cms/atomic_objects").insert(obj("name" to "Видео: дроби", "content_type" to "video", "subject_id" to 1))
        data.table("cms/atomic_objects").insert(obj("name" to "Файл: дроби", "content_type" to "file", "subject_id" to 1, "file_url" to "http://files.example/drobi.pdf"))
        val main = signInToLibrary("teacher")
        assertTrue(openFromCatalogue(main, "Видео: дроби") is VideoDetailFragment)
        // openFromCatalogue needs the LibraryFragment in the container, so going back to the list
        // comes before the second lookup.
        main.onBackPressed()
        val file = openFromCatalogue(main, "Файл: дроби") as FileDetailFragment
        fun name() = file.view?.findViewById<android.widget.TextView>(R.id.materialName)?.text?.toString()
        // The card fills its name after its own request, so the test waits for it before
        // asserting.
        idleUntil(5000) { name() == "Файл: дроби" }
        assertEquals("Файл: дроби", name())
        // The type line names the kind of material the card's own answer gives.
        assertEquals("дидактический материал", file.requireView().findViewById<android.widget.TextView>(R.id.materialType).text.toString())
        val open = file.requireView().findViewById<android.widget.Button>(R.id.downloadFile)
        assertEquals("Открыть файл", open.text.toString())
        // A viewer app takes the file's link.
        val view = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("http://files.example/drobi.pdf"))
        // Robolectric's package manager resolves no intents by default; this makes an ACTION_VIEW
        // for exactly this link resolve to an activity.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(view, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "viewer"; name = "viewer.Open" } })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each read of nextStartedActivity removes that entry, so looping until null empties the
        // queue and the next read returns the click's intent only.
        while (app.nextStartedActivity != null) Unit
        open.performClick()
        assertEquals("http://files.example/drobi.pdf", app.nextStartedActivity?.data.toString())
    }

    /** The image's card shows its rating, and a tap on its cover opens the picture. */
    @Test
    fun imageCardShowsRatingAndOpensThePicture() {
        val image = data.table("cms/atomic_objects").insert(obj("name" to "Картинка: дроби", "content_type" to "image", "subject_id" to 1,
            "icon_url" to "/system/files/fractions.png"))
        // The vote is stored under another user id, so the rating the card shows comes from the
        // server's data, not from the signed-in teacher.
        data.table("cms/ratings").insert(obj("resource_id" to image.long("id"), "resource_type" to "AtomicObject", "rating" to 4, "user_id" to 999)) // a stored vote
        val main = signInToLibrary("teacher")
        val card = openFromCatalogue(main, "Картинка: дроби") as ImageDetailFragment
        fun rating() = card.view?.findViewById<RatingBar>(R.id.materialRating)?.rating
        idleUntil(5000) { rating() == 4f }
        assertEquals(4f, rating())
        card.requireView().findViewById<View>(R.id.materialCover).performClick()
        // The photo viewer is added to the card's child fragment manager under this tag, so it is
        // looked up there and not in the activity's manager.
        idleUntil(2000) { card.childFragmentManager.findFragmentByTag("VIEW_PHOTO_DIALOG") != null }
        assertTrue(card.childFragmentManager.findFragmentByTag("VIEW_PHOTO_DIALOG") is app.photo.ui.PhotoDetailFragment)
    }

    @Test
    fun documentCardOpensDocument() {
        val main = signInToLibrary("teacher")
        // The result is not used: the card is found below among all the activity's fragments
        // instead.
        openFromCatalogue(main, "Дроби: конспект")
        fun open() = main.supportFragmentManager.fragments.filterIsInstance<ComposedDocumentDetailFragment>()
            .firstOrNull()?.view?.findViewById<View>(R.id.openBook)
        idleUntil(5000) { open()?.visibility == View.VISIBLE }

        open()!!.performClick()
        // No drain precedes this read, so it takes the first activity started since the
        // application began.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebActivity::class.java.name, opened.component!!.className)
        // The expected link joins the stub's base URL with the document path and the id inserted
        // at construction.
        assertEquals("${stub.url()}composer2/document/$documentId/view", opened.getStringExtra("url"))
    }
}

/** Taps the catalogue's card named [name]; the screen it opens. */
fun openFromCatalogue(main: ru.talrilix.school.library.main.ui.activity.MainActivity, name: String): androidx.fragment.app.Fragment? {
    fun shown() = main.supportFragmentManager.findFragmentById(R.id.container)
    fun list() = (shown() as? app.library.ui.LibraryFragment)?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLibraryContent)
    // Gives -1 while the list or its adapter is missing or the item has not arrived yet.
    fun at() = (list()?.adapter as? app.library.adapter.MaterialLibraryAdapter)?.items?.indexOfFirst { it.name == name } ?: -1
    idleUntil(10000) { at() >= 0 }
    // RecyclerView binds holders only for visible rows, so scrolling first lets
    // findViewHolderForAdapterPosition return one after a layout pass.
    list()!!.scrollToPosition(at())
    idleUntil(2000) { list()?.findViewHolderForAdapterPosition(at()) != null }
    list()!!.findViewHolderForAdapterPosition(at())!!.itemView.performClick()
    // Waits until the container holds something other than the library, so the returned fragment
    // is the opened card.
    idleUntil(3000) { shown() !is app.library.ui.LibraryFragment }
    return shown()
}
