package app.lesson.modal

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.provider.Settings
import app.lesson.StubStand
import app.session.init.AppComponentHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.library.http_downloader.DownloadService
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity
import stubs.server.StubData

private val bytes = ByteArray(50_000) { (it % 251).toByte() }

/**
 * After library sign-in, a book's main component is downloaded from the content server by the download service, as a
 * book link asks (job 51); the service shows its download notice, and the finished download's notice opens the book's card.
 */
@RunWith(RobolectricTestRunner::class)
class ContentDownloadTest : StubStand(StubData().apply {
    addLibraryUser("pupil", null, "Иван", "Петров", "student")
    addBookComponent("0000ABCD", "3", "main.zip", bytes)
}) {

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(100) }
    }

    /** Signs the pupil in and starts the download of book [ebookId]'s main component for material 7. */
    private fun startBook(ebookId: String): TextbookComponent {
        val app = RuntimeEnvironment.getApplication()
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.presenter.loginWithCredentials("pupil", "secret")
        val books = AppComponentHolder.sessionComponent().getLibraryComponent()
        waitFor { books.isLoggedIn }

        val book = TextBook.createForDeeplinkLoad(ebookId, "3", 7L)
        books.putTextBook(book)
        AppComponentHolder.sessionComponent().getPreferences().startComponent(book.mainComponent!!, 7L)
        return book.mainComponent!!
    }

    /** The notice posted for the finished (or failed) download: its title, and the material id its tap opens. */
    private fun finishedNotice(): Pair<String, Long> {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        waitFor { manager.activeNotifications.any { it.tag == "complete" } }
        val n = manager.activeNotifications.first { it.tag == "complete" }.notification
        return n.extras.getString(Notification.EXTRA_TITLE)!! to shadowOf(n.contentIntent).savedIntent.getLongExtra("materialId", -1)
    }

    @Test
    fun mainComponentIsDownloaded() {
        val app = RuntimeEnvironment.getApplication()
        val component = startBook("0000ABCD")
        val start = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1).get()
        assertEquals("Загрузка…", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
        waitFor { component.status == TextbookComponent.ComponentStatus.LOADED }
        assertEquals(TextbookComponent.ComponentStatus.LOADED, component.status)
        assertArrayEquals(bytes, component.getFileLoaded().readBytes())
        assertEquals("Загружено" to 7L, finishedNotice())
    }

    /** A book whose archive the server doesn't have: the failed download is told in a notice that opens the book's card. */
    @Test
    fun missingArchiveIsTold() {
        startBook("0000FFFF")
        assertEquals("Ошибка загрузки по сети" to 7L, finishedNotice())
    }
}
