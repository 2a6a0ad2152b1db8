/*
 * Tests the sharing dialog on a teacher's own composed document: adding it to favourites, copying
 * it into a folder, then deleting it. The fields seed the stub's tables with a favourite folder, a
 * personal folder and the document before the test runs. The test opens the document from the
 * catalogue and opens the "sharing" dialog from the card's sharing button. It then calls
 * pickFolder for favourites and for copy, and finally deletes with confirmation. The steps depend
 * on their order: the copy's binding is read as the last row, after the favourite's binding.
 */
package app.sharing.dialog

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.folderselect.ui.SelectFolderDialogFragment
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.library.detail.fragment.ComposedDocumentDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj

/** Job 27: from a material card a teacher adds their own material to favourites, copies it into a folder of theirs, then deletes it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class SharingDialogTest : StubStand(port = stubPort) {

    /**
     * Field initializers run as the test instance is built, which JUnit 4 does before each test
     * method, so the seeded rows exist before the test signs in.
     */
    private val folders = data.table("cms/folders")
    /**
     * Id of the favourite folder, expected in the first binding.
     */
    private val favourite = folders.insert(obj("name" to "Избранное 7А", "folder_type" to "favorite")).long("id")!!
    /**
     * Id of the personal folder, expected as the copy's target.
     */
    private val personal = folders.insert(obj("name" to "Дроби", "folder_type" to "personal")).long("id")!!
    /**
     * own_material set to true; the test expects the delete button visible for it.
     */
    private val documentId = data.table("cms/composed_documents").insert(obj(
        "name" to "Дроби: конспект", "type" to "ComposedDocument", "subject_id" to 1, "own_material" to true
    )).long("id")!!

    /** Picks the first folder the select-folder dialog [button] opens and applies it. */
    private fun SharingDialogFragment.pickFolder(button: Int) {
        // The button opens a select-folder dialog, found below by the "folders" tag.
        requireView().findViewById<View>(button).performClick()
        // Null until that dialog is added and its folder list exists, so polling can wait on it.
        fun rows() = (childFragmentManager.findFragmentByTag("folders") as? SelectFolderDialogFragment)
            ?.takeIf { it.isAdded }?.dialog?.findViewById<RecyclerView>(R.id.rvFolders)
        // Waits for the first row to be bound before it is clicked.
        idleUntil(5000) { rows()?.findViewHolderForAdapterPosition(0) != null }
        // The dialog is wide enough to read (most of the screen).
        assertTrue(rows()!!.rootView.width > rows()!!.resources.displayMetrics.widthPixels / 2)
        // The asserts after each call expect this first row to be the favourite folder for
        // btnFavorites and the personal folder for btnCopy.
        rows()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        rows()!!.rootView.findViewById<View>(R.id.btnApply).performClick()
        // A short idle only; callers then wait on the server's tables for the outcome.
        idleUntil(500)
    }

    @Test
    fun favouriteCopyAndDelete() {
        val main = signInToLibrary("teacher")
        // Opens the document by the name seeded in documentId's row.
        app.library.detail.fragment.openFromCatalogue(main, "Дроби: конспект")
        fun card() = main.supportFragmentManager.fragments.filterIsInstance<ComposedDocumentDetailFragment>().firstOrNull()
        // The sharing button's visibility is the signal that the card is ready to be tapped.
        idleUntil(5000) { card()?.view?.findViewById<View>(R.id.materialSharing)?.visibility == View.VISIBLE }
        assertEquals("Поделиться", card()!!.requireView().findViewById<android.widget.TextView>(R.id.materialSharing).text.toString())
        card()!!.requireView().findViewById<View>(R.id.materialSharing).performClick()
        fun sharing() = card()!!.childFragmentManager.findFragmentByTag("sharing") as? SharingDialogFragment
        // The delete button turns visible once the dialog's view is loaded for an own material.
        idleUntil(5000) { sharing()?.view?.findViewById<View>(R.id.btnDeleteMaterial)?.visibility == View.VISIBLE }

        sharing()!!.pickFolder(R.id.btnFavorites)
        val binds = data.table("cms/folders_materials")
        // The bindings table starts empty, so its first row comes from this pick.
        idleUntil(5000) { binds.all().isNotEmpty() }
        // The favourite folder is bound to the original document.
        assertEquals(listOf(favourite to documentId), binds.all().map { it.long("folder_id") to it.long("material_id") })

        sharing()!!.pickFolder(R.id.btnCopy)
        // Copying adds a second document row; its id is the one not equal to documentId.
        idleUntil(5000) { data.table("cms/composed_documents").all().size == 2 }
        val copy = data.table("cms/composed_documents").all().single { it.long("id") != documentId }.long("id")
        // The newest binding ties the personal folder to the copy, not to the original.
        assertEquals(personal to copy, binds.all().last().let { it.long("folder_id") to it.long("material_id") })

        sharing()!!.requireView().findViewById<View>(R.id.btnDeleteMaterial).performClick()
        // The confirmation is the most recent dialog, taken to be an AlertDialog.
        idleUntil(1000) { ShadowDialog.getLatestDialog() is AlertDialog }
        val confirm = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Удалить", confirm.text.toString())
        confirm.performClick()
        // The original document's row is gone from the server's table once the delete is
        // confirmed.
        idleUntil(5000) { data.table("cms/composed_documents").get(documentId) == null }
        assertNull(data.table("cms/composed_documents").get(documentId))
    }
}
