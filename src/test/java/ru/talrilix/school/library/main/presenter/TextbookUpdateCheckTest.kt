package ru.talrilix.school.library.main.presenter

import app.session.init.AppComponentHolder
import app.session2.TextBookProvider
import app.session2.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import stubs.server.ShadowEngine
import java.io.File

/** The library start's update check offers a downloaded textbook whose base is older than the server's version. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TextbookUpdateCheckTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun downloadedBookWithNewerServerVersionIsOffered() {
        val presenter = AppComponentHolder.getSessionComponent().getMainScreenPresenter()
        val session = UserSession()
        TextBookProvider.getInstance().holder = session
        val book = TextBook.createForDeeplinkLoad("0000001d", "2.0", 9L)
        val main = book.mainComponent!!
        main.setVersion("2.0")
        File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), main.filename)
            .apply { parentFile?.mkdirs() }
            .writeText("{\"title\": \"География 6\", \"version\": [1, 0], \"lists\": []}")
        main.setStatus(TextbookComponent.ComponentStatus.LOADED)

        val updates = ScanUpdatesMapper(presenter.interactor).apply(listOf(book)).let { io.reactivex.Single.wrap(it).blockingGet() }

        assertEquals(1, updates.size)
        assertTrue(session.loaded)
    }
}
