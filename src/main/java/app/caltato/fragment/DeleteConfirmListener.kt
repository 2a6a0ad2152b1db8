/*
 * Runs when the user confirms deletion: it keeps the presenter materials whose id matches a
 * selected card, deletes them, reloads the list and closes the dialog.
 */
package app.caltato.fragment

import android.content.DialogInterface
import app.library.model.LibraryCardViewModel

class DeleteConfirmListener(private val outer: CaltaToFragment): (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {


        val presenter =  outer.presenter
        val selectedItems = presenter.state.materials.filter(LibraryCardViewModel::selected)
        // Cards are matched on id against materialId, and a material with no selected card stays
        // out of the deletion.
        val materialsToDelete = presenter.materials.filter { material -> selectedItems.any {  it.id == material.materialId } }


        presenter.interactor.delete(materialsToDelete)


        // Reloaded after deleting so the shown list drops the removed items.
        presenter.loadMaterials()
        dialog.dismiss()
    }

}
