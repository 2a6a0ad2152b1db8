package ru.talrilix.school.library

import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.book.BookContentProvider
import app.book.content.PopupContentFragment
import app.book.content.TestContentFragment
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.library.detail.fragment.BookDetailedFragment
import app.library.ui.LibraryFragment
import app.model.info.ContentInfo
import app.model.info.ExamContentInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.model.QuestionStatus
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.obj
import java.io.File
import java.time.Duration

/** The book: its paragraphs, an index (usage 3) of one word and its tests (usage 1544, typed by variant 26): one test of two questions. */
private val book = """{"title":"Математика 5","lists":[
    {"usage":[1543],"variantTypes":[0],"entries":[{"variants":["§1 Числа"],"html":"<p>Натуральные числа</p>"},{"variants":["§2 Дроби"],"html":"<p>Доли и части</p>"}]},
    {"usage":[3],"variantTypes":[0],"entries":[{"variants":["Дробь"],"html":"<p>Часть единицы</p>"}]},
    {"usage":[1544],"variantTypes":[0,26],"entries":[{"variants":["Тест по дробям","test"],"children":[
        {"variants":["Вопрос 1","question"],"info":{"contentTypes":["question"]},"html":"<p>Сколько будет 1/2 + 1/2?</p>"},
        {"variants":["Вопрос 2","question"],"info":{"contentTypes":["question"]},"html":"<p>Что больше: 1/3 или 1/4?</p>"}]}]}]}"""

/**
 * Job 29: a textbook downloaded from its card opens in the reader from the card's "Open": the reader lists its
 * paragraphs, shows the one tapped, turns to the next page and back, and its search finds a word's paragraph; its "Тесты" tab opens
 * the book's test, whose questions are reached and whose answer is counted; unfinished, its cross asks before it closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TextbookReaderTest : StubStand(StubData().seedDemo().apply {
    platformMessages.clear() // the platform-messages dialog is another job's
    addBookVersion(table("cms/books").all().first().get("id").asLong, "0000ABCD", "Математика 5", book)
}, stubPort) {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the side panel's tabs are measured as drawn
    fun bookOpenedFromItsCardShowsTurnsAndSearchesPages() {
        val reader = openFromCard(0)
        val toc = reader.findViewById<ListView>(R.id.table_of_content)
        assertEquals(listOf("§1 Числа", "§2 Дроби"), (0 until 2).map { (toc.adapter.getItem(it) as ContentEntry).title })

        // Each toolbar control and side-panel tab has its own word.
        val bar = listOf(R.id.iv_book, R.id.iv_content, R.id.iv_trajectory_prev, R.id.iv_trajectory_next, R.id.iv_add_to_fav, R.id.iv_search,
            R.id.iv_history_prev, R.id.iv_history_next).map { reader.findViewById<View>(it).contentDescription?.toString().orEmpty() }
        val tabs = listOf(R.id.toc_button, R.id.index_button, R.id.tests_button, R.id.path_button, R.id.fav_button).map { reader.findViewById<TextView>(it).text.toString() }
        assertEquals("$bar $tabs", listOf(8, 5), listOf(bar, tabs).map { words -> words.filter { it.isNotEmpty() }.toSet().size })
        // The toolbar's contents button opens the side panel; its four shown tabs (the last, "Избранное", among them) each read on one line, whole.
        reader.findViewById<View>(R.id.iv_content).performClick()
        // Its 200 ms delay passes with the clock; the drawer's slide advances on its draws (computeScroll), which Robolectric doesn't make.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); reader.drawerLayout.computeScroll(); reader.drawerLayout.isDrawerOpen(Gravity.START) }
        assertTrue(reader.drawerLayout.isDrawerOpen(Gravity.START))
        val shownTabs = reader.contentButtonsGroup.let { g -> (0 until g.childCount).map { g.getChildAt(it) as TextView }.filter { it.visibility == View.VISIBLE } }
        assertEquals(listOf("Содержание", "Указатель", "Тесты", "Избранное"), shownTabs.map { it.text.toString() })
        assertEquals(listOf(1, 1, 1, 1), shownTabs.map { it.layout.lineCount })
        assertEquals(listOf(0, 0, 0, 0), shownTabs.map { it.layout.getEllipsisCount(0) })

        // On the first page the toolbar's "next" is enabled, its "previous" not; "next" turns the page.
        toc.performItemClick(toc.getChildAt(0), 0, 0)
        assertTrue(reader.shows("Натуральные числа"))
        assertEquals(listOf(false, true), listOf(R.id.iv_trajectory_prev, R.id.iv_trajectory_next).map { reader.findViewById<View>(it).isEnabled })
        reader.findViewById<View>(R.id.iv_trajectory_next).performClick()
        assertTrue(reader.shows("Доли"))
        reader.showPrevEntry()
        assertTrue(reader.shows("Натуральные числа"))

        reader.findViewById<EditText>(R.id.search_bar).setText("Доли")
        idleUntil(4000) { toc.adapter?.let { it.count > 0 && it.getItem(0) is BookContentProvider.SearchContentEntry } == true }
        val found = (0 until toc.adapter.count).map { toc.adapter.getItem(it) }.filterIsInstance<BookContentProvider.SearchContentEntry>()
        assertEquals(listOf(listOf(1)), found.map { it.entryPath.toList() })

        // The "Тесты" tab lists the book's test; tapped, it opens on its first question, with a button per question.
        reader.findViewById<View>(R.id.tests_button).performClick()
        assertEquals("Тест по дробям", (toc.adapter.getItem(0) as ContentEntry).title)
        toc.performItemClick(toc.getChildAt(0), 0, 0)
        assertTrue(reader.shows("1/2 + 1/2"))
        val test = reader.textbookFragment.currentFragment as TestContentFragment
        // Its arguments, read back from a parcel as after a process restore, still hold a test's info, and a test's flags
        // come back with it.
        val flagged = ExamContentInfo(JSONObject("""{"contentTypes":["question"],"testInfo":{"isExam":true,"needCheck":true}}"""))
        val restored = Parcel.obtain().run {
            writeBundle(Bundle(test.requireArguments()).apply { putParcelable("FLAGGED", flagged) })
            setDataPosition(0)
            readBundle(javaClass.classLoader).also { recycle() }!!
        }
        assertTrue(restored.getParcelable<ContentInfo>("ARG_CONTENT_INFO") is ExamContentInfo)
        assertEquals(listOf(true, true), restored.getParcelable<ExamContentInfo>("FLAGGED")!!.let { listOf(it.exam, it.needCheck) })
        /** The page's script, as a WebView runs it, calls the fragment through the bridge it registers as [name]. */
        fun script(name: String) = shadowOf(test.webView).getJavascriptInterface(name) as TestContentFragment
        script("android").onLoad()
        // Its buttons are shown 250 ms after they are laid out (ShowPagesTask): the clock moves on while it waits.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); test.questionsLayout.childCount == 2 }
        assertEquals(listOf("1", "2"), (0 until 2).map { (test.questionsLayout.getChildAt(it) as TextView).text.toString() })
        // "Проверить" asks the page to check the answer; its script tells the fragment the answer is right.
        val confirm = test.requireView().findViewById<TextView>(R.id.button_confirm)
        assertEquals("Проверить", confirm.text.toString())
        confirm.performClick()
        script("autoSaveAnswers").testVerify(1)
        // The answer is counted right; "Следующий вопрос" opens the second question, and its button "1" the first again.
        assertEquals(listOf(QuestionStatus.CORRECT, QuestionStatus.UNKNOWN), test.results.map { it.resultType })
        assertEquals("Следующий вопрос", confirm.text.toString())
        confirm.performClick()
        assertTrue(reader.shows("1/3 или 1/4"))
        test.questionsLayout.getChildAt(0).performClick()
        assertTrue(reader.shows("1/2 + 1/2"))

        // Unfinished, its cross asks "Завершить тест": "Нет" keeps the test open, "Да" closes it to the page before it.
        fun crossAnswered(button: Int) {
            test.requireView().findViewById<View>(R.id.ib_test_close).performClick()
            idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); ShadowDialog.getLatestDialog()?.isShowing == true }
            val ask = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Завершить тест", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
            ask.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        crossAnswered(AlertDialog.BUTTON_NEGATIVE)
        assertSame(test, reader.textbookFragment.currentFragment)
        assertEquals(View.VISIBLE, test.requireView().visibility)
        crossAnswered(AlertDialog.BUTTON_POSITIVE)
        assertTrue(reader.shows("Натуральные числа"))
    }

    /** Job 29: a book of its own with an index: an entry tapped in its "Указатель" tab opens its page over the reader's, and its "Закрыть" closes it. */
    @Test
    fun indexEntryTappedOpensItsPage() {
        val indexed = (JsonParser.parseString(ShadowEngine.textbook("Природоведение 5", "§1 Вода" to "<p>Вода в природе</p>")) as JsonObject).apply {
            getAsJsonArray("lists").add(obj("usage" to listOf(3), "variantTypes" to listOf(0), // 3: the index (AdditionalInfo)
                "entries" to listOf(obj("variants" to listOf("Испарение"), "html" to "<p>Испарение: вода становится паром</p>"))))
        }.toString()
        val bookId = data.table("cms/books").insert(obj("name" to "Природоведение 5", "type" to "Book", "subject_id" to 1, "class_level_from" to 5,
            "class_level_to" to 5, "book_type_id" to 2, "ebook_id" to "0000BEEF", "version" to "3", "rating" to 0, "view_count" to 0)).get("id").asLong
        data.addBookVersion(bookId, "0000BEEF", "Природоведение 5", indexed)
        val reader = openFromCard(1)
        reader.findViewById<View>(R.id.index_button).performClick()
        val toc = reader.findViewById<ListView>(R.id.table_of_content)
        idleUntil { toc.adapter === reader.indexAdapter && toc.childCount > 0 }
        assertEquals("Испарение", (toc.adapter.getItem(0) as ContentEntry).title)
        toc.performItemClick(toc.getChildAt(0), 0, 0)
        assertTrue(reader.shows("Испарение: вода становится паром"))
        // Over the reader's page, in its popup: shown once its page has loaded, as a WebView tells its client.
        val popup = reader.textbookFragment.currentFragment as PopupContentFragment
        popup.webView.let { shadowOf(it).webViewClient.onPageFinished(it, it.url) }
        assertEquals(View.VISIBLE, popup.containerView.visibility)
        // Its "Закрыть" fades the popup out and hides it; the reader's page below is shown again.
        popup.closeButton.performClick()
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); popup.view?.visibility != View.VISIBLE }
        assertNotEquals(View.VISIBLE, popup.view?.visibility)
        assertTrue(reader.shows("Вода в природе"))
        assertEquals(View.VISIBLE, reader.textbookFragment.currentFragment!!.requireView().visibility)
    }

    /** Signs the pupil in, downloads the library's [row]-th book from its card and opens its reader from the card's "Open". */
    private fun openFromCard(row: Int): ContentActivity {
        val main = signInToLibrary("pupil")
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.container)
        fun list() = (shown() as? LibraryFragment)?.view?.findViewById<RecyclerView>(R.id.rvLibraryContent)
        idleUntil(10000) { (list()?.childCount ?: 0) > row }
        list()!!.getChildAt(row).performClick()
        idleUntil(10000) { (shown() as? BookDetailedFragment)?.view?.findViewById<View>(R.id.downloadBook)?.isEnabled == true }
        val card = (shown() as BookDetailedFragment).requireView()
        // The download button is enabled once the card knows the book's components; it tells the size by then.
        idleUntil(10000) { card.findViewById<TextView>(R.id.tvSizeMain).text.contains("Размер") }
        card.findViewById<View>(R.id.downloadBook).performClick()
        idleUntil(15000) { card.findViewById<View>(R.id.openBook).visibility == View.VISIBLE }
        card.findViewById<View>(R.id.openBook).performClick()

        val start = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == ContentActivity::class.java.name }
        val reader = Robolectric.buildActivity(ContentActivity::class.java, start).setup().get()
        idleUntil { reader.findViewById<ListView>(R.id.table_of_content).adapter != null }
        assertFalse(reader.isFinishing)
        return reader
    }
}

/** Whether the reader comes to show a page holding [text]; the page's scripts answer as a WebView's would. */
private fun ContentActivity.shows(text: String): Boolean {
    val answered = HashSet<Any>()
    var page = ""
    idleUntil {
        val web = textbookFragment.currentFragment?.webView
        web?.let { shadowOf(it).lastEvaluatedJavascriptCallback }?.let { if (answered.add(it)) it.onReceiveValue("") }
        page = web?.url?.let { File(android.net.Uri.parse(it).path!!) }?.takeIf { it.exists() }?.readText().orEmpty()
        page.contains(text)
    }
    return page.contains(text)
}

/** Version 3 of catalogue book [bookId] with one main component (base [ebookId]): [content], the engine stand-in's plain format. */
private fun StubData.addBookVersion(bookId: Long, ebookId: String, title: String, content: String) {
    table("cms/book_versions").insert(obj("book_id" to bookId, "version" to "3", "title" to title, "ebook_id" to ebookId,
        "bases" to JsonArray().apply { add(obj("id" to 1, "base_id" to ebookId, "base_type" to "main", "base_version" to "3",
            "file_name" to "main.zip", "size" to content.length, "required" to true)) }))
    addBookComponent(ebookId, "3", "main.zip", content.toByteArray())
}
