package ru.talrilix.school.library.main.presenter

import app.session.init.AppComponentHolder
import app.session2.TextBookProvider
import app.session2.UserSession
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import stubs.server.ShadowEngine
import java.io.File

/** The update check's rules: a book whose base is at the server's version isn't offered, and a session is scanned only once. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TextbookUpdateRulesTest {

    @After
    fun stop() = stopKoin()

    /** A downloaded book: the server's version 2.0, its base file's version [base]. */
    private fun downloaded(hexId: String, base: String): TextBook = TextBook.createForDeeplinkLoad(hexId, "2.0", 9L).apply {
        mainComponent!!.setVersion("2.0")
        File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), mainComponent!!.filename)
            .apply { parentFile?.mkdirs() }.writeText("{\"title\": \"Книга\", \"version\": $base, \"lists\": []}")
        mainComponent!!.setStatus(TextbookComponent.ComponentStatus.LOADED)
    }

    @Test
    fun currentBookIsNotOfferedAndASessionIsScannedOnce() {
        val presenter = AppComponentHolder.getSessionComponent().getMainScreenPresenter()
        TextBookProvider.getInstance().holder = UserSession()
        fun scan(book: TextBook) = Single.wrap(ScanUpdatesMapper(presenter.interactor).apply(listOf(book))).blockingGet()

        assertEquals(0, scan(downloaded("0000001e", "[2, 0]")).size)
        assertEquals(0, scan(downloaded("0000001f", "[1, 0]")).size)
    }
}
