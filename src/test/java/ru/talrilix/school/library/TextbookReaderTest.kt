package ru.talrilix.school.library

import android.os.Looper
import android.widget.ListView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.session.init.AppComponentHolder
import app.session2.TextBookProvider
import app.test.dialog.TextbookEditDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import stubs.server.ShadowEngine
import java.io.File

/** Job 29: "Open" in the components dialog of a downloaded textbook starts the reader, which reads the book through the engine and lists its paragraphs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TextbookReaderTest : StubStand(port = stubPort) {

    @Test
    fun opensDownloadedBookAndListsItsParagraphs() {
        val main = signInToLibrary("pupil")
        val book = TextBookProvider.getInstance().putTextBook(TextBook.createForDeeplinkLoad("0000001a", "1.0", 7L))!!
        val component = book.mainComponent!!
        File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), component.filename)
            .apply { parentFile?.mkdirs() }
            .writeText(ShadowEngine.textbook("Математика 5", "§1 Числа" to "<p>Натуральные числа</p>", "§2 Дроби" to "<p>Доли</p>"))
        component.setStatus(TextbookComponent.ComponentStatus.LOADED)

        TextbookEditDialog.newInstance(book.id).apply { show(main.supportFragmentManager, TextbookEditDialog.TAG) }
            .also { shadowOf(Looper.getMainLooper()).idle() }.openButton.performClick()
        val start = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == ContentActivity::class.java.name }
        val reader = Robolectric.buildActivity(ContentActivity::class.java, start).setup().get()
        val toc = reader.findViewById<ListView>(R.id.table_of_content)
        idleUntil { toc.adapter != null }

        assertFalse(reader.isFinishing)
        assertEquals(listOf("§1 Числа", "§2 Дроби"), (0 until 2).map { (toc.adapter.getItem(it) as ContentEntry).title })
    }
}
