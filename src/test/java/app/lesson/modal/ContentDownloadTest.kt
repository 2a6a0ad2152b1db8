package app.lesson.modal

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

/** After library sign-in, a book's main component is downloaded from the content server by the download service, as a book link asks. */
@RunWith(RobolectricTestRunner::class)
class ContentDownloadTest : StubStand(StubData().apply {
    addLibraryUser("pupil", null, "Иван", "Петров", "student")
    addBookComponent("0000ABCD", "3", "main.zip", bytes)
}) {

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(100) }
    }

    @Test
    fun mainComponentIsDownloaded() {
        val app = RuntimeEnvironment.getApplication()
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.presenter.loginWithCredentials("pupil", "secret")
        val books = AppComponentHolder.sessionComponent().getLibraryComponent()
        waitFor { books.isLoggedIn }

        val book = TextBook.createForDeeplinkLoad("0000ABCD", "3", 7L)
        books.putTextBook(book)
        val component = book.mainComponent!!
        AppComponentHolder.sessionComponent().getPreferences().startComponent(component, 7L)
        assertEquals(DownloadService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        waitFor { component.status == TextbookComponent.ComponentStatus.LOADED }
        assertEquals(TextbookComponent.ComponentStatus.LOADED, component.status)
        assertArrayEquals(bytes, component.getFileLoaded().readBytes())
    }
}
