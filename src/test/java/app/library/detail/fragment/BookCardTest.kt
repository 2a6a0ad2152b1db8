package app.library.detail.fragment

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.library.ui.LibraryFragment
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import ru.talrilix.school.library.model.TextbookComponent
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.obj

private val bytes = ByteArray(40_000) { (it % 199).toByte() }

/** A textbook's card, opened from the catalogue: its paragraphs and its author are listed, and "download" fetches the main component, after which the book can be opened. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class BookCardTest : StubStand(StubData().seedDemo().apply {
    platformMessages.clear() // the platform-messages dialog is another job's
    val bookId = table("cms/books").all().first().get("id").asLong
    table("cms/books").update(bookId, obj("author" to "Петров П. П."))
    table("cms/book_versions").insert(obj("book_id" to bookId, "version" to "3", "title" to "Математика 5", "ebook_id" to "0000ABCD",
        "bases" to JsonArray().apply { add(obj("id" to 1, "base_id" to "0000ABCD", "base_type" to "main", "base_version" to "3",
            "file_name" to "main.zip", "size" to bytes.size, "required" to true)) }))
    table("css2/books").insert(obj("book_id" to "0000ABCD.3", "toc" to obj("title" to "Математика 5",
        "elements" to JsonArray().apply { add(obj("title" to "§1 Натуральные числа", "elements" to JsonArray())) })))
    addBookComponent("0000ABCD", "3", "main.zip", bytes)
}, port = stubPort) {

    /** Opens the catalogue's first book's card once it knows the book's components. */
    private fun openCard(): View {
        val main = signInToLibrary("teacher")
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.container)
        var atStart: Pair<Boolean, String>? = null
        main.supportFragmentManager.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment, v: View, state: android.os.Bundle?) {
                if (f is BookDetailedFragment) v.findViewById<android.widget.Button>(R.id.downloadBook).let { atStart = it.isEnabled to it.text.toString() }
            }
        }, true)
        fun list() = (shown() as? LibraryFragment)?.view?.findViewById<RecyclerView>(R.id.rvLibraryContent)
        idleUntil(10000) { (list()?.childCount ?: 0) > 0 }
        list()!!.getChildAt(0).performClick()

        idleUntil(10000) { (shown() as? BookDetailedFragment)?.view?.findViewById<View>(R.id.downloadBook)?.isEnabled == true }
        // "Загрузить книгу" is enabled only once the card knows the book's components: it tells the book's size by then.
        assertEquals(false to "Загрузить книгу", atStart)
        val card = (shown() as BookDetailedFragment).requireView()
        assertEquals("Загрузить книгу", card.findViewById<android.widget.Button>(R.id.downloadBook).text.toString())
        assertTrue(card.findViewById<TextView>(R.id.tvSizeMain).text.contains("Размер"))
        return card
    }

    /** The notice posted for the finished (or failed) download: its title, and the material id its tap opens. */
    private fun finishedNotice(): Pair<String, Long> {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        idleUntil(15000) { manager.activeNotifications.any { it.tag == "complete" } }
        val n = manager.activeNotifications.first { it.tag == "complete" }.notification
        return n.extras.getString(Notification.EXTRA_TITLE)!! to shadowOf(n.contentIntent).savedIntent.getLongExtra("materialId", -1)
    }

    private val bookId get() = stub.data.table("cms/books").all().first().get("id").asLong

    @Test
    fun bookIsDownloadedFromItsCard() {
        val card = openCard()
        // The card names the book, its kind and classes.
        assertEquals("Учебник математики 5 класс", card.findViewById<TextView>(R.id.materialName).text.toString())
        assertEquals("учебник", card.findViewById<TextView>(R.id.materialType).text.toString())
        val paragraphs = card.findViewById<LinearLayout>(R.id.paragraphsLayout)
        idleUntil(5000) { paragraphs.childCount > 0 }
        // A paragraph's row shows its name only.
        fun words(v: View): List<String> = (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { words(g.getChildAt(it)) } }
            ?: listOfNotNull((v as? TextView)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString())
        assertEquals(listOf("§1 Натуральные числа"), words(paragraphs.getChildAt(0)))
        // The card's additional info names the book's author.
        idleUntil(5000) { card.findViewById<TextView>(R.id.tvAuthor)?.text?.toString() == "Петров П. П." }
        assertEquals("Петров П. П.", card.findViewById<TextView>(R.id.tvAuthor).text.toString())
        assertTrue(card.findViewById<TextView>(R.id.tvAuthor).isShown)

        card.findViewById<View>(R.id.downloadBook).performClick()
        idleUntil(15000) { card.findViewById<View>(R.id.openBook).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.openBook).visibility)
        assertEquals("Открыть", card.findViewById<android.widget.Button>(R.id.openBook).text.toString())
        // The download's progress panel is gone once the download has ended.
        idleUntil(5000) { !card.findViewById<View>(R.id.pbProgress).isShown }
        assertFalse(card.findViewById<View>(R.id.pbProgress).isShown)
        assertEquals("Загружено" to bookId, finishedNotice())
    }

    /** A book whose archive the server doesn't have: the failed download from its card is told in a notice that opens the card, and its progress panel goes. */
    @Test
    fun missingArchiveIsTold() {
        stub.data.files.remove("/system/books/0000ABCD/3/main.zip")
        val card = openCard()
        card.findViewById<View>(R.id.downloadBook).performClick()
        assertEquals("Ошибка загрузки по сети" to bookId, finishedNotice())
        idleUntil(5000) { !card.findViewById<View>(R.id.pbProgress).isShown }
        assertFalse(card.findViewById<View>(R.id.pbProgress).isShown)
    }

    /** Downloading the extras when one is on the device already: the percent counts what each running extra has loaded, of the extras being loaded. */
    @Test
    fun extrasProgressCountsTheExtrasBeingLoaded() {
        val versions = stub.data.table("cms/book_versions")
        val version = versions.all().first { it.get("ebook_id").asString == "0000ABCD" }
        val bases = version.getAsJsonArray("bases").deepCopy()
        listOf("0000ABCE", "0000ABCF", "0000ABD0").forEachIndexed { i, id ->
            bases.add(obj("id" to i + 2, "base_id" to id, "base_type" to "addon", "base_version" to "3", "file_name" to "addon$i.zip",
                "size" to bytes.size, "required" to false))
        }
        versions.update(version.get("id").asLong, obj("bases" to bases))
        val card = openCard()
        val presenter = androidx.fragment.app.FragmentManager.findFragment<BookDetailedFragment>(card).presenter
        idleUntil(5000) { presenter.textBook?.components?.size == 4 }
        val (onDevice, loaded, loading) = presenter.textBook!!.components.filter { it != presenter.textBook!!.mainComponent }
        onDevice.setStatus(TextbookComponent.ComponentStatus.LOADED)
        // The download of the two other extras: one has arrived, the other is half way, as the loading manager tells it.
        presenter.wholeBook = true
        loaded.setCurrentlyLoaded(loaded._size)
        loaded.setStatus(TextbookComponent.ComponentStatus.LOADED)
        loading.setStatus(TextbookComponent.ComponentStatus.LOADING)
        loading.setCurrentlyLoaded(loading._size / 2)
        presenter.onComponentPositioned(loading, (loading._size / 2).toInt())
        // 39 KB and 19 KB of 78 KB
        assertEquals("74%", card.findViewById<TextView>(R.id.tvProgressPercent).text.toString())
    }
}

