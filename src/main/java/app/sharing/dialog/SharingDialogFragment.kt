/*
 * Inflates a three-button dialog for one material and forwards each click to a SharingPresenter
 * built with that material. The presenter answers through SharingView calls, which this dialog
 * maps onto its buttons, toasts, a folder picker and a delete confirmation, so each call's effect
 * here is set by its body below. A deletion ends by dismissing the dialog and popping the back
 * stack that holds its parent fragment.
 */
package app.sharing.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import app.favorites.view.SharingView
import app.folder.model.FolderViewModel
import app.folderselect.ui.SelectFolderDialogFragment
import app.session.init.AppComponentHolder
import app.sharing.copy.params.SharingMaterialParams
import f.a.a.a.dialog.DialogBuilder
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter

/**
 * The sharing dialog of a material card: add to favourite folders, copy into the user's own
 * folders, delete the user's own material.
 */
class SharingDialogFragment : MvpAppCompatDialogFragment(), SharingView, DeleteMaterialDelegate {

    /**
     * The block runs when Moxy creates the presenter. The arguments must hold the material under
     * ARG_MATERIAL, as newInstance puts it, or the !! throws.
     */
    private val sharingPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getSharingPresenter().apply {
            currentMaterial = requireArguments().getParcelable(ARG_MATERIAL)!!
        }
    }

    /**
     * Gives DeleteMaterialListener the same presenter the dialog's buttons use.
     */
    override fun getPresenter(): SharingPresenter = sharingPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_material_sharing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btnFavorites).setOnClickListener { sharingPresenter.onFavoritesClick() }
        view.findViewById<View>(R.id.btnCopy).setOnClickListener { sharingPresenter.onCopyClick() }
        view.findViewById<View>(R.id.btnDeleteMaterial).setOnClickListener { sharingPresenter.onDeleteClick() }
    }

    /**
     * Null once the view is gone, so the button setters below then do nothing.
     */
    private fun button(id: Int): View? = view?.findViewById(id)

    /**
     * Skipped when the dialog is no longer attached to a context.
     */
    private fun toast(text: String) = context?.let { Toast.makeText(it, text, Toast.LENGTH_LONG).show() }

    override fun setCopyButtonEnabled(enabled: Boolean) {
        button(R.id.btnCopy)?.isEnabled = enabled
    }

    /**
     * Here the flag shows or hides the favourites button.
     */
    override fun setListVisible(enabled: Boolean) {
        button(R.id.btnFavorites)?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Here the flag shows or hides the delete button.
     */
    override fun setProgressVisible(visible: Boolean) {
        button(R.id.btnDeleteMaterial)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The material is in one of the user's favourite folders. */
    override fun setEmptyStateVisible(visible: Boolean) {
        button(R.id.btnFavorites)?.isSelected = visible
    }

    /** The dialog shows its buttons at once; it has no loading indicator to hide. */
    override fun hideLoading() = Unit

    /**
     * Both this and updateFolders open the folder picker under the same tag. Only the header
     * differs: the favourites root here, and the user's materials root there.
     */
    override fun showFolders(folders: Collection<FolderViewModel>, requestFocus: Boolean) {
        SelectFolderDialogFragment.newInstance(folders, getString(R.string.favorite_root_header), requestFocus)
            .show(childFragmentManager, FOLDERS_TAG)
    }

    override fun updateFolders(folders: Collection<FolderViewModel>, requestFocus: Boolean) {
        SelectFolderDialogFragment.newInstance(folders, getString(R.string.my_materials_root_header), requestFocus)
            .show(childFragmentManager, FOLDERS_TAG)
    }

    /** The material was deleted. */
    override fun showFolderLoading() {
        toast(getString(R.string.sharing_material_deleted))
        closeScreen()
    }

    /**
     * The message is passed as the argument of the copied text resource.
     */
    override fun showMessage(message: String) {
        toast(getString(R.string.sharing_copied, message))
    }

    override fun showError(message: String) {
        // Shown as a dialog with one positive button rather than a toast, and only while attached.
        context?.let { DialogBuilder(it).addPositiveButton().showWithMessage(message) }
    }

    override fun showEmptyState() {
        toast(getString(R.string.sharing_favorites_removed))
    }

    override fun showSuccess() {
        toast(getString(R.string.toast_info_favorites))
    }

    override fun showFolderName(name: String) {
        toast(getString(R.string.sharing_copy_failed, name))
    }

    /** Asks before deleting the user's own material. */
    override fun hideContent() {
        // requireContext throws if the dialog is detached. The confirming button hands this dialog
        // to DeleteMaterialListener.
        DialogBuilder(requireContext()).setMessage(R.string.confirm_delete_material).addNegativeButton()
            .setButton(R.string.delete, DeleteMaterialListener(this)).show()
    }

    /** Closes the dialog and the card of the deleted material. */
    override fun closeScreen() {
        // parentFragment is null when the dialog was not shown from a fragment, and then only the
        // dialog closes.
        dismiss()
        parentFragment?.parentFragmentManager?.popBackStack()
    }

    override fun showSharingError() {
        toast(getString(R.string.sharing_favorites_failed))
    }

    override fun showLoadingError() {
        toast(getString(R.string.sharing_favorites_failed))
    }

    companion object {
        private const val ARG_MATERIAL = "ARG_MATERIAL"
        private const val FOLDERS_TAG = "folders"

        /**
         * The params go into the arguments bundle, which the presenter factory reads.
         */
        fun newInstance(params: SharingMaterialParams) = SharingDialogFragment().apply {
            arguments = bundleOf(ARG_MATERIAL to params)
        }
    }
}
