package ru.talrilix.school.library

import android.net.Uri
import android.view.View
import android.widget.ListView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.session2.TextBookProvider
import app.test.dialog.TextbookEditDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.talrilix.school.R
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.model.BookType
import ru.talrilix.school.library.model.TextBook
import stubs.server.ShadowEngine
import stubs.server.StubData
import java.io.File

// A two-word dictionary (WordListType 1 = Dictionary) in the engine stand-in's format.
private val words = """{"title":"Англо-русский словарь","lists":[{"usage":[1],"variantTypes":[0],"entries":[
    {"variants":["apple"],"html":"<p>яблоко</p>"},{"variants":["book"],"html":"<p>книга</p>"}]}]}"""

/** Job 29, dictionary: the components dialog downloads a dictionary from the content server; "Open" starts the dictionary reader, which lists its words and shows the first word's article, then the article of the word tapped. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // its window starts in touch mode, as a phone's does (under legacy graphics it does not, and the window gives the search field focus)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class DictionaryReaderTest : StubStand(StubData().seedDemo().apply {
    addBookComponent("0000003c", "2", "dictionary.zip", words.toByteArray())
}, stubPort) {

    @Test
    fun downloadedDictionaryShowsItsFirstArticle() {
        val main = signInToLibrary("pupil")
        val book = TextBookProvider.getInstance().putTextBook(TextBook.createForDeeplinkLoad("0000003c", "2", 11L).apply {
            name = "Англо-русский словарь"; bookType = BookType.DICTIONARY
        })!!
        val components = TextbookEditDialog.newInstance(book.id).apply { show(main.supportFragmentManager, TextbookEditDialog.TAG) }
        idleUntil(10000) { components.openButton?.visibility == View.VISIBLE }
        components.openButton.performClick()

        val start = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == DictionaryContentActivity::class.java.name }
        val reader = Robolectric.buildActivity(DictionaryContentActivity::class.java, start).setup().get()
        val index = reader.findViewById<ListView>(R.id.index_lv)
        idleUntil(5000) { reader.contentFragment.currentFragment?.webView?.url != null }

        assertEquals("Слово", reader.searchEditText.hint.toString())
        assertEquals(listOf("apple", "book"), (0 until index.count).map { (index.getItemAtPosition(it) as ContentEntry).title })
        assertTrue(File(Uri.parse(reader.contentFragment.currentFragment.webView.url).path!!).readText().contains("яблоко"))

        // A second word tapped at its place (the dictionary opens with its search field focused, whose keyboard the tap hides) shows its own article; the open page's scripts answer as a WebView's would.
        shadowOf(reader).setCurrentFocus(reader.window.currentFocus) // Robolectric's activity reports only the focus handed to it: the window's, as Activity.getCurrentFocus reads it
        app.menu.DiaryStand.tapOnScreen(reader, index.getChildAt(1))
        app.menu.DiaryStand.pass(500) // the list clicks the row once it has drawn the row pressed
        val answered = HashSet<Any>()
        fun article() = reader.contentFragment.currentFragment?.webView?.url?.let { File(Uri.parse(it).path!!) }?.takeIf { it.exists() }?.readText().orEmpty()
        idleUntil(5000) {
            reader.contentFragment.currentFragment?.webView?.let { shadowOf(it).lastEvaluatedJavascriptCallback }?.let { if (answered.add(it)) it.onReceiveValue("") }
            article().contains("книга")
        }
        assertTrue(article().contains("книга"))
        // The bar's back (an arrow, "Назад") leaves the dictionary.
        app.lesson.modal.UiUtils.getLeftLayout(reader.supportActionBar!!.customView).findViewById<View>(R.id.iv_back).run { assertEquals("Назад", contentDescription); performClick() }
        assertTrue(reader.isFinishing)
    }

    /** A word tapped while no view holds focus (the search field gave it up) shows its article; the tap's keyboard hiding has nothing to hide. */
    @Test
    fun wordTappedWithNothingFocusedShowsItsArticle() {
        val main = signInToLibrary("pupil")
        val book = TextBookProvider.getInstance().putTextBook(TextBook.createForDeeplinkLoad("0000003c", "2", 11L).apply {
            name = "Англо-русский словарь"; bookType = BookType.DICTIONARY
        })!!
        val components = TextbookEditDialog.newInstance(book.id).apply { show(main.supportFragmentManager, TextbookEditDialog.TAG) }
        idleUntil(10000) { components.openButton?.visibility == View.VISIBLE }
        components.openButton.performClick()
        val start = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == DictionaryContentActivity::class.java.name }
        val reader = Robolectric.buildActivity(DictionaryContentActivity::class.java, start).setup().get()
        val index = reader.findViewById<ListView>(R.id.index_lv)
        idleUntil(5000) { reader.contentFragment.currentFragment?.webView?.url != null }

        shadowOf(reader).setCurrentFocus(null)
        app.menu.DiaryStand.tapOnScreen(reader, index.getChildAt(1))
        app.menu.DiaryStand.pass(500)
        val answered = HashSet<Any>()
        fun article() = reader.contentFragment.currentFragment?.webView?.url?.let { File(Uri.parse(it).path!!) }?.takeIf { it.exists() }?.readText().orEmpty()
        idleUntil(5000) {
            reader.contentFragment.currentFragment?.webView?.let { shadowOf(it).lastEvaluatedJavascriptCallback }?.let { if (answered.add(it)) it.onReceiveValue("") }
            article().contains("книга")
        }
        assertTrue(article().contains("книга"))
    }
}
