/*
 * Seeds the stub server with a version 3 record for the first demo book, whose main base is 3.0.
 * It then writes a downloaded file at version [3, 0] and signs in a pupil. Once TextBookProvider
 * reports its holder loaded, that file must be among all the textbooks, and no update dialog may
 * be attached, because the local and server versions agree.
 */
package ru.talrilix.school.library.main.presenter

import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.session.init.AppComponentHolder
import app.session2.TextBookProvider
import app.textbook.update.TextBookUpdateDialog
import com.google.gson.JsonArray
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.obj
import java.io.File

/** The update check's rule: the library's start scans a downloaded book whose base is at the server's version, and offers nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class TextbookUpdateRulesTest : StubStand(StubData().seedDemo().apply {
    /**
     * Clearing the platform messages keeps their dialog from appearing next to the one under test.
     */
    platformMessages.clear() // the platform-messages dialog is another job's
    /**
     * The new version row is tied to the first seeded book through that book's id.
     */
    val bookId = table("cms/books").all().first().get("id").asLong
    table("cms/book_versions").insert(obj("book_id" to bookId, "version" to "3", "ebook_id" to "0000ABCD", "moderation_status" to "accepted",
        "bases" to JsonArray().apply { add(obj("id" to 1, "base_id" to "0000ABCD", "base_type" to "main", "base_version" to "3.0",
            "file_name" to "main.zip", "size" to 100, "required" to true)) }))
}) {

    @Test
    fun currentBookIsNotOffered() {
        // Written before sign-in so that the library's start finds it. The name is the row's
        // ebook_id plus .datf, and the JSON version [3, 0] matches base_version 3.0.
        File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), "0000ABCD.datf")
            .apply { parentFile?.mkdirs() }.writeText("{\"title\": \"Математика 5\", \"version\": [3, 0], \"lists\": []}")
        val main = signInToLibrary("pupil")
        // The test waits on the loaded flag, not on the dialog, because a missing dialog alone
        // could just mean the scan has not run yet.
        idleUntil(5000) { TextBookProvider.getInstance().holder?.loaded == true }

        assertTrue(TextBookProvider.getInstance().holder!!.loaded)
        assertTrue(TextBookProvider.getInstance().getAllTextBooks().any { it.mainComponent?.filename == "0000ABCD.datf" })
        // The dialog is looked up with its class's simple name as the tag, and null means no
        // update was offered.
        assertNull(main.supportFragmentManager.findFragmentByTag(TextBookUpdateDialog::class.java.simpleName))
    }
}
