/*
 * Before each test a pupil is signed in and a dictionary book is registered with TextBookProvider.
 * Its main component's file is written into the download folder with two lists whose words
 * translate each other, and the component is marked loaded. The activity start that
 * DictionaryContentActivity.start records on the main activity is then built and set up, and
 * set-up waits until an article is shown. shown() turns the current page's WebView URL into a
 * local file path and reads it, so every check is made against the article text on disk.
 */
package ru.talrilix.school.library

import android.net.Uri
import android.os.Looper
import android.view.View
import app.fragment.message.MessageHandler
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.session.init.AppComponentHolder
import app.session2.TextBookProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.library.model.BookType
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import stubs.server.ShadowEngine
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration

/** The dictionary reader's rules: a word of the other language turns the dictionary round; a tapped word opens its own article, or says it isn't there. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class DictionaryReaderRulesTest : StubStand(port = stubPort) {

    /**
     * Set by openDictionary before each test and read by shown() and by both tests.
     */
    private lateinit var reader: DictionaryContentActivity

    /** An English-Russian dictionary (lists 0 and 1, WordListType 1 = Dictionary), downloaded and opened as its card opens it. */
    @Before
    fun openDictionary() {
        val main = signInToLibrary("pupil")
        // putTextBook returns a nullable book; the !! stops the set-up at once if nothing was
        // stored.
        val book = TextBookProvider.getInstance().putTextBook(TextBook.createForDeeplinkLoad("0000005e", "1", 12L).apply {
            name = "Словарь"; bookType = BookType.DICTIONARY
        })!!
        // The name comes from the book's main component, so the file lands where the reader will
        // look for it.
        File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), book.mainComponent!!.filename)
            .apply { parentFile?.mkdirs() }.writeText("""{"title":"Словарь","lists":[
                {"usage":[1],"language":"engl","variantTypes":[0],"entries":[{"variants":["apple"],"html":"<p>яблоко</p>"},{"variants":["book"],"html":"<p>книга</p>"}]},
                {"usage":[1],"language":"russ","variantTypes":[0],"entries":[{"variants":["книга"],"html":"<p>a book</p>"},{"variants":["яблоко"],"html":"<p>an apple</p>"}]}]}""")
        // Set only after the file exists, as a finished download would leave it.
        book.mainComponent!!.setStatus(TextbookComponent.ComponentStatus.LOADED)
        DictionaryContentActivity.start(main, book)
        // nextStartedActivity hands back the intent recorded by start(), so the reader is built
        // with the same extras.
        reader = Robolectric.buildActivity(DictionaryContentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // A non-empty article is the sign that the reader has loaded the dictionary.
        idleUntil(5000) { shown().isNotEmpty() }
    }

    /** Waits for the article with [text]: the page under Robolectric never answers StopMedia(), so the reader moves on after its 5 s wait. */
    private fun awaitArticle(text: String) {
        // idleFor runs every main-looper task due within the next 5 s of the fake clock, so the
        // reader's timed wait runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        idleUntil(5000) { text in shown() }
    }

    /** The article the reader shows. */
    private fun shown(): String = reader.contentFragment.currentFragment?.webView?.url?.let { File(Uri.parse(it).path!!).readText() }.orEmpty()

    @Test
    fun wordOfTheOtherLanguageTurnsTheDictionaryRound() {
        // This word exists only in list 1, the Russian one, while list 0 holds "apple" and "book";
        // finding it moves the reader to that list.
        reader.searchEditText.setText("яблоко")
        awaitArticle("an apple")

        // Index 1 is the second list, the one that holds the typed word.
        assertEquals(1, reader.languageIndex)
        assertTrue("an apple" in shown())
    }

    @Test
    fun tappedWordOpensItsArticleOrIsReportedMissing() {
        // Messages are collected in order, so the assertion below also proves that exactly one was
        // shown.
        val messages = ArrayList<String>()
        val handler = object : MessageHandler { override fun showMessage(msg: String, anchor: View?) { messages += msg } }
        // The handler is a local, so the test method keeps it strongly reachable for as long as
        // the weak reference is read.
        AppComponentHolder.getComponent().getDownloadComponent().messageHandler = WeakReference(handler)

        reader.contentFragment.onClick("book", null)
        awaitArticle("книга")
        // The word appears in neither list; no wait follows because only a message, not an
        // article, is expected.
        reader.contentFragment.onClick("zebra", null)

        // The article from the earlier tap is still shown after the failed lookup.
        assertTrue("книга" in shown())
        assertEquals(listOf("Слово «zebra» не найдено"), messages)
    }
}
