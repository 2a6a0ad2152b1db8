/*
 * Seeds the demo data with one more accepted version of the first catalogue book, whose single
 * required main base shares its id with the file the test writes. The test then signs a teacher
 * in, puts that base file into the download folder and launches a downloads app link. It reads
 * whatever fragment sits in the main activity's container, three times over: first the downloads
 * list, then the bulk-delete fragment opened by the select control, then the list again once it is
 * empty. Loading, row layout, selection and file deletion all finish later than the calls that
 * start them, so each step polls with idleUntil before it asserts.
 */
package library.downloads.ui

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.session.init.AppComponentHolder
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import ru.talrilix.school.library.link.AppLinkActivity
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.obj
import java.io.File

/** The download-finished notification opens the downloads list, which shows the textbook whose base is on the device; its bulk delete removes the ticked textbook. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class DownloadsListTest : StubStand(StubData().seedDemo().apply {
    platformMessages.clear() // the platform-messages dialog is another job's
    /**
     * The version is attached to whichever book the seeded table returns first; an empty table
     * would make first() throw.
     */
    val bookId = table("cms/books").all().first().get("id").asLong
    /**
     * The same value serves as ebook_id, as the base's base_id and, with the .datf suffix, as the
     * name of the file written in the test.
     */
    table("cms/book_versions").insert(obj("book_id" to bookId, "version" to "3", "title" to "Математика 5", "ebook_id" to "0000ABCD",
        "moderation_status" to "accepted", "bases" to JsonArray().apply { add(obj("id" to 1, "base_id" to "0000ABCD", "base_type" to "main",
            "base_version" to "3", "file_name" to "main.zip", "size" to 100, "required" to true)) }))
}) {

    @Test
    fun downloadedTextbookIsListed() {
        // The returned main activity owns the fragment manager that every later lookup queries.
        val main = signInToLibrary("teacher")
        // The textbook's base as the download service leaves it.
        val base = File(AppComponentHolder.sessionComponent().getNotificationComponent().getDownloadFolderPath(), "0000ABCD.datf")
        // The parent folder may not exist yet; writeText replaces any earlier content.
        base.apply { parentFile?.mkdirs() }
            .writeText("{\"title\": \"Математика 5\", \"version\": [3, 0], \"lists\": []}")

        val link = AppLinkActivity.createIntent(RuntimeEnvironment.getApplication(), AppLinkActivity.LinkType.DOWNLOADS)
        // The list appears in the main activity's container, not in this activity, so the built
        // controller is not kept.
        Robolectric.buildActivity(AppLinkActivity::class.java, link).setup()
        // This is a function rather than a value because the container's fragment and view change;
        // it yields null while another fragment is shown.
        fun list() = (main.supportFragmentManager.findFragmentById(R.id.container) as? DownloadsFragment)?.view?.findViewById<RecyclerView>(R.id.rvLoadedMaterials)
        // A missing list counts as zero items, so the wait keeps polling, for up to 10000 ms.
        idleUntil(10000) { (list()?.adapter?.itemCount ?: 0) > 0 }
        // Exactly one row is expected: the textbook whose file was written above.
        assertEquals(1, list()?.adapter?.itemCount)

        // "Выбрать" opens the bulk delete: the textbook is a row there.
        val select = main.findViewById<android.widget.TextView>(R.id.tvSelect)
        assertEquals("Выбрать", select.text.toString())
        select.performClick()
        // The safe cast lets the waits see null, rather than throw, while the downloads fragment
        // is still in the container.
        fun bulk() = main.supportFragmentManager.findFragmentById(R.id.container) as? app.caltato.fragment.CaltaToFragment
        fun row() = bulk()?.view?.findViewById<RecyclerView>(R.id.rvMaterials)?.findViewHolderForAdapterPosition(0)?.itemView
        // A height above zero means the first row has been laid out, not only bound.
        idleUntil(5000) { (row()?.height ?: 0) > 0 }
        assertEquals(1, bulk()!!.requireView().findViewById<RecyclerView>(R.id.rvMaterials).adapter!!.itemCount)
        assertTrue(row()!!.height > 0)

        // A tap ticks the textbook; "Удалить" and the dialog's confirmation remove its base from the device.
        row()!!.performClick()
        idleUntil(2000) { bulk()!!.requireView().findViewById<android.widget.TextView>(R.id.tvSelectedCount).text == "Выбрано: 1" }
        assertEquals("Выбрано: 1", bulk()!!.requireView().findViewById<android.widget.TextView>(R.id.tvSelectedCount).text.toString())
        // The ticked row shows its mark.
        fun mark() = row()?.findViewById<android.view.View>(R.id.tvSelectedMark)
        // isShown needs the mark and all its ancestors visible; the height check rules out a
        // visible but unmeasured view.
        idleUntil(2000) { mark()?.isShown == true && mark()!!.height > 0 }
        assertTrue(mark()!!.isShown && mark()!!.height > 0)
        bulk()!!.requireView().findViewById<android.view.View>(R.id.tvCaltaTo).performClick()
        // getLatestDialog stays null until a dialog has been created, hence the null-safe wait.
        idleUntil(2000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The base file is removed asynchronously, so its absence is polled.
        idleUntil(5000) { !base.exists() }
        assertFalse(base.exists())
        // Back on the downloads list, nothing is left and the list says so.
        fun empty() = main.supportFragmentManager.findFragmentById(R.id.container)?.view?.findViewById<android.widget.TextView>(R.id.emptyLoadedContent)
        // empty() reads whichever fragment holds the container now, so it finds the list once the
        // bulk fragment has left.
        idleUntil(5000) { empty()?.isShown == true }
        assertEquals("Нет загруженных материалов", empty()!!.text.toString())
    }
}
