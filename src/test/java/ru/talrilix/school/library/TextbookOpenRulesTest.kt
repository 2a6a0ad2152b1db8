/*
 * Each test signs a pupil in and builds a book through downloadedBook. That helper registers the
 * book with TextBookProvider, writes its main component's file into the download folder if text is
 * given, and marks the component loaded either way. ContentActivity.openBook is then called with
 * the main activity. Its Boolean result and the intents recorded on the main activity show whether
 * the reader was started. When it was, the test builds the reader from that intent and watches it
 * finish.
 */
package ru.talrilix.school.library

import android.content.Intent
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.session.init.AppComponentHolder
import app.session2.TextBookProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.library.main.ui.activity.MainActivity
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import stubs.server.ShadowEngine
import java.io.File

/** The reader's rules for a downloaded textbook: the file must still be there, and the base must come from a current engine. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TextbookOpenRulesTest : StubStand(port = stubPort) {

    /**
     * Set before each test; its recorded activity starts are read by startedReader().
     */
    private lateinit var main: MainActivity

    @Before
    fun signIn() {
        main = signInToLibrary("pupil")
    }

    /** A downloaded book whose base file holds [text] (null: the file is gone). */
    private fun downloadedBook(text: String?): TextBook {
        val book = TextBookProvider.getInstance().putTextBook(TextBook.createForDeeplinkLoad("0000002b", "1.0", 9L))!!
        val file = File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), book.mainComponent!!.filename)
        // With null the write is skipped, leaving a component marked loaded that has no file.
        if (text != null) file.apply { parentFile?.mkdirs() }.writeText(text)
        book.mainComponent!!.setStatus(TextbookComponent.ComponentStatus.LOADED)
        return book
    }

    /**
     * Drains the queue of recorded starts up to the first ContentActivity intent, discarding any
     * others; it returns null when there is none.
     */
    private fun startedReader(): Intent? =
        generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == ContentActivity::class.java.name }

    @Test
    fun bookWhoseFileIsGoneDoesNotOpen() {
        val book = downloadedBook(null)

        assertFalse(ContentActivity.openBook(main, book))
        assertNull(startedReader())
    }

    @Test
    fun baseFromAnOldEngineClosesTheReader() {
        // replaceFirst puts the field right after the first brace, making it the object's first
        // key.
        val text = ShadowEngine.textbook("Физика 7", "§1 Движение" to "<p>Путь</p>").replaceFirst("{", "{\"engineVersion\":125,")
        // The file exists, so openBook starts the reader; the engine check happens only inside the
        // started reader.
        assertTrue(ContentActivity.openBook(main, downloadedBook(text)))
        val reader = Robolectric.buildActivity(ContentActivity::class.java, startedReader()).setup().get()
        // Without a timeout argument, idleUntil polls for its default time.
        idleUntil { reader.isFinishing }

        assertTrue(reader.isFinishing)
    }
}
