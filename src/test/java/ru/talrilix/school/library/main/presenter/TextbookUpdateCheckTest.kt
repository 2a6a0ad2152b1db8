package ru.talrilix.school.library.main.presenter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.auth.session.util.AppImageDownloader
import app.session.init.AppComponentHolder
import app.stand.StandUrlProvider
import app.textbook.update.TextBookUpdateDialog
import com.google.gson.JsonArray
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.obj
import java.io.File
import java.util.concurrent.TimeUnit

/** A textbook base in the plain format of [ShadowEngine] at [version] (major, minor). */
private fun base(version: String) = ShadowEngine.textbook("Математика 5", "§1 Числа" to "<p>Натуральные числа</p>").replaceFirst("{", "{\"version\":$version,")

/**
 * Job 30: the library's start offers to update a downloaded textbook whose base is older than the server's version;
 * "Update" on the checked book downloads the new version in place of the old one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TextbookUpdateCheckTest : StubStand(StubData().seedDemo().apply {
    platformMessages.clear() // the platform-messages dialog is another job's
    val bookId = table("cms/books").all().first().get("id").asLong
    table("cms/book_versions").insert(obj("book_id" to bookId, "version" to "3", "ebook_id" to "0000ABCD", "moderation_status" to "accepted",
        "bases" to JsonArray().apply { add(obj("id" to 1, "base_id" to "0000ABCD", "base_type" to "main", "base_version" to "3.0",
            "file_name" to "main.zip", "size" to base("[3,0]").length, "required" to true)) }))
    addBookComponent("0000ABCD", "3.0", "main.zip", base("[3,0]").toByteArray())
}, port = stubPort) {

    @Test
    fun olderDownloadedBookIsOfferedAndUpdated() {
        val downloaded = File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), "0000ABCD.datf")
            .apply { parentFile?.mkdirs() }.apply { writeText(base("[1,0]")) }
        val main = signInToLibrary("pupil")
        fun dialog() = main.supportFragmentManager.findFragmentByTag(TextBookUpdateDialog::class.java.simpleName) as? TextBookUpdateDialog
        idleUntil(10000) { dialog()?.view != null }
        val rows = dialog()!!.requireView().findViewById<RecyclerView>(R.id.rvTextbook)
        assertEquals(listOf("Учебник математики 5 класс"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() })

        rows.getChildAt(0).performClick()
        dialog()!!.requireView().findViewById<View>(R.id.btnUpdate).performClick()
        idleUntil(15000) { downloaded.exists() && downloaded.readText() == base("[3,0]") }
        assertEquals(base("[3,0]"), downloaded.readText())
    }

    /** A cover on the stand's host is fetched with the session's token; one on another host without it. */
    @Test
    fun coverOnAnotherHostGetsNoSessionToken() {
        signInToLibrary("pupil")
        val pictures = MockWebServer().apply { repeat(2) { enqueue(MockResponse().setBody("png")) }; start() }
        // Without the stand setting, as on a device, every url is fetched as written: the pictures server's
        // "localhost" is the stand's host name, its "127.0.0.1" another host.
        System.clearProperty(StandUrlProvider.PROPERTY)
        val downloader = AppImageDownloader(RuntimeEnvironment.getApplication())
        fun tokenSent(url: String): String? {
            downloader.getStream(url, null).close()
            return pictures.takeRequest(5, TimeUnit.SECONDS)!!.getHeader("Auth-Token")
        }
        try {
            assertEquals(stub.url().host, pictures.url("/").host)
            assertEquals(true, tokenSent(pictures.url("/cover.png").toString()) != null)
            assertNull(tokenSent(pictures.url("/cover.png").newBuilder().host("127.0.0.1").build().toString()))
        } finally {
            pictures.shutdown()
        }
    }
}
