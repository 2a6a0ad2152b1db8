package library.downloads.ui

import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.session.init.AppComponentHolder
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import ru.talrilix.school.library.link.AppLinkActivity
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.obj
import java.io.File

/** The download-finished notification opens the downloads list, which shows the textbook whose base is on the device. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class DownloadsListTest : StubStand(StubData().seedDemo().apply {
    platformMessages.clear() // the platform-messages dialog is another job's
    val bookId = table("cms/books").all().first().get("id").asLong
    table("cms/book_versions").insert(obj("book_id" to bookId, "version" to "3", "title" to "Математика 5", "ebook_id" to "0000ABCD",
        "moderation_status" to "accepted", "bases" to JsonArray()))
}) {

    @Test
    fun downloadedTextbookIsListed() {
        val main = signInToLibrary("teacher")
        // The textbook's base as the download service leaves it.
        File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), "0000ABCD.datf")
            .apply { parentFile?.mkdirs() }
            .writeText("{\"title\": \"Математика 5\", \"version\": [3, 0], \"lists\": []}")

        val link = AppLinkActivity.createIntent(RuntimeEnvironment.getApplication(), AppLinkActivity.LinkType.DOWNLOADS)
        Robolectric.buildActivity(AppLinkActivity::class.java, link).setup()
        fun list() = (main.supportFragmentManager.findFragmentById(R.id.container) as? DownloadsFragment)?.view?.findViewById<RecyclerView>(R.id.rvLoadedMaterials)
        idleUntil(10000) { (list()?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list()?.adapter?.itemCount)

        // "Выбрать" opens the bulk delete: the textbook is a row there.
        val select = main.findViewById<android.widget.TextView>(R.id.tvSelect)
        assertEquals("Выбрать", select.text.toString())
        select.performClick()
        fun bulk() = main.supportFragmentManager.findFragmentById(R.id.container) as? app.caltato.fragment.CaltaToFragment
        fun row() = bulk()?.view?.findViewById<RecyclerView>(R.id.rvMaterials)?.findViewHolderForAdapterPosition(0)?.itemView
        idleUntil(5000) { (row()?.height ?: 0) > 0 }
        assertEquals(1, bulk()!!.requireView().findViewById<RecyclerView>(R.id.rvMaterials).adapter!!.itemCount)
        assertTrue(row()!!.height > 0)
    }
}
