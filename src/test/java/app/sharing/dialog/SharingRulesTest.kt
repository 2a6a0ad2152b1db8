/*
 * Checks the sharing dialog's rules for who may favourite, copy or delete a composed document,
 * plus how folder lookups treat a server answer with no folders list. sharingOf seeds a document,
 * a favourite folder and a binding between them. It signs in, navigates straight to the document
 * with a DownloadTarget, opens the "sharing" dialog, and returns its view once the caller's loaded
 * predicate holds. The last test builds a MaterialFoldersProvider by hand: it takes a proxy
 * SchoolApi and the session provider's other parts, read through reflection.
 */
package app.sharing.dialog

import android.view.View
import api.client.SchoolApi
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.library.detail.fragment.ComposedDocumentDetailFragment
import app.nav.screens.DownloadTarget
import app.session.init.AppComponentHolder
import app.sharing.folders.MaterialFoldersProvider
import app.sharing.folders.model.FolderDto
import app.sharing.folders2.SharingDependencies
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj
import java.lang.reflect.Proxy

/** Job 27's rules: a guest can't favourite, copy or delete; a teacher deletes only their own material. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class SharingRulesTest : StubStand(port = stubPort) {

    /** [login]'s sharing dialog for a composed document, once it has loaded the document's favourite folders. */
    private fun sharingOf(login: String, own: Boolean, loaded: (View) -> Boolean): View {
        // The own flag sets own_material, which decides whether deleting is expected.
        val id = data.table("cms/composed_documents").insert(obj("name" to "Дроби", "type" to "ComposedDocument", "own_material" to own)).long("id")!!
        val folder = data.table("cms/folders").insert(obj("name" to "Избранное", "folder_type" to "favorite")).long("id")
        // Binding the document to a favourite folder gives the dialog a favourite state to load.
        data.table("cms/folders_materials").insert(obj("folder_id" to folder, "material_id" to id, "material_type" to "ComposedDocument"))
        val main = signInToLibrary(login)
        // Navigates to the document's card through the session's image component, without the
        // catalogue.
        AppComponentHolder.sessionComponent().getImageComponent().navigateTo(DownloadTarget(id))
        fun card() = main.supportFragmentManager.fragments.filterIsInstance<ComposedDocumentDetailFragment>().firstOrNull()
        idleUntil(5000) { card()?.view?.findViewById<View>(R.id.materialSharing)?.visibility == View.VISIBLE }
        card()!!.requireView().findViewById<View>(R.id.materialSharing).performClick()
        fun sharing() = (card()!!.childFragmentManager.findFragmentByTag("sharing") as? SharingDialogFragment)?.view
        // The predicate differs by test: the guest's waits for btnFavorites to be selected even
        // though it is hidden, the teacher's for it to be visible.
        idleUntil(5000) { sharing()?.let(loaded) == true }
        return sharing()!!
    }

    @Test
    fun guestCanNotFavouriteCopyOrDelete() {
        // Even with own_material true, this login gets no favourite or delete button and a
        // disabled copy.
        val view = sharingOf("mresh_demo_user_develop", own = true) { it.findViewById<View>(R.id.btnFavorites).isSelected }
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnFavorites).visibility)
        assertFalse(view.findViewById<View>(R.id.btnCopy).isEnabled)
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnDeleteMaterial).visibility)
    }

    @Test
    fun teacherCanNotDeleteAnotherUsersMaterial() {
        // A material not the teacher's own can still be copied but not deleted.
        val view = sharingOf("teacher", own = false) { it.findViewById<View>(R.id.btnFavorites).visibility == View.VISIBLE }
        assertTrue(view.findViewById<View>(R.id.btnCopy).isEnabled)
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnDeleteMaterial).visibility)
    }

    @Test
    fun materialWithoutFoldersListHasNoBindings() {
        signInToLibrary("teacher")
        // The sharing presenter's materialInteractor supplies the parts reused below.
        val shared = AppComponentHolder.getSessionComponent().getSharingPresenter().materialInteractor
        // Reads a private field of MaterialFoldersProvider by name and casts it unchecked to T; a
        // renamed field throws here.
        fun <T> part(name: String) = MaterialFoldersProvider::class.java.getDeclaredField(name).apply { isAccessible = true }.get(shared) as T
        // The server's answer names the material but carries no folders list.
        val api = Proxy.newProxyInstance(SchoolApi::class.java.classLoader, arrayOf(SchoolApi::class.java)) { _, _, _ ->
            Observable.just(listOf(FolderDto(7L, "ComposedDocument", null)))
        } as SchoolApi
        // Only the api is swapped: the folders repository and the other three parts are the
        // session's own.
        val provider = MaterialFoldersProvider(SharingDependencies(api, part<SharingDependencies>("repository").foldersRepository),
            part("selectFolderInteractor"), part("materialsRepository"), shared.userSessionData)
        // The entry names material 7 but carries a null folders list, so the lookup yields an
        // empty list rather than failing.
        assertEquals(emptyList<Any>(), provider.getMaterialFolders(7L, "ComposedDocument").blockingGet())
    }
}
