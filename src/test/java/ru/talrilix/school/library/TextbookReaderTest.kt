package ru.talrilix.school.library

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import app.session.init.AppComponentHolder
import app.session2.TextBookProvider
import app.session2.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import stubs.server.ShadowEngine
import java.io.File

/** "Open" on a downloaded textbook starts the reader, which reads the book through the engine and lists its paragraphs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TextbookReaderTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun opensDownloadedBookAndListsItsParagraphs() {
        AppComponentHolder.getSessionComponent()
        val provider = TextBookProvider.getInstance()
        provider.holder = UserSession()
        val book = provider.putTextBook(TextBook.createForDeeplinkLoad("0000001a", "1.0", 7L))!!
        val main = book.mainComponent!!
        File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), main.filename)
            .apply { parentFile?.mkdirs() }
            .writeText(ShadowEngine.textbook("Математика 5", "§1 Числа" to "<p>Натуральные числа</p>", "§2 Дроби" to "<p>Доли</p>"))
        main.setStatus(TextbookComponent.ComponentStatus.LOADED)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ContentActivity.openBook(host, book)
        val reader = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(reader.isFinishing)
        val toc = reader.findViewById<ListView>(R.id.table_of_content)
        assertEquals("§1 Числа", toc.adapter.getItem(0).toString())
    }
}
