/*
 * Dialog that lets the user pick folders from a tree, acting as the Moxy view for
 * SelectFolderDialogPresenter. newInstance packs the folders, the root name and the multi-select
 * flag into arguments. On first creation, onCreate copies them into presenter state. onViewCreated
 * sets up a horizontal path list and a folder list, and forwards expand, select and throttled
 * apply clicks to the presenter. The presenter answers through the FolderView callbacks here, and
 * the click subscriptions are cleared when the view is destroyed.
 */
package app.folderselect.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.lesson.modal.UiUtils
import app.session.init.AppComponentHolder
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.decoration.DividerDecoration
import app.folder.model.FolderViewModel
import app.folder.presenter.FolderComparator
import app.folder.provider.FoldersAdapter
import app.folder.provider.PathAdapter
import app.folder.ui.FolderView
import app.library.layout.SpacingDecoration

import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.disposables.CompositeDisposable

import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter

import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.select_folder.core.presenter.SelectFolderDialogPresenter

import java.util.concurrent.TimeUnit

class SelectFolderDialogFragment : MvpAppCompatDialogFragment(), FolderView {

    /**
     * Moxy keeps this presenter across recreation, which is why onCreate seeds its state only when
     * savedInstanceState is null.
     */
    private val presenter: SelectFolderDialogPresenter by moxyPresenter { AppComponentHolder.getSessionComponent().getSelectFolderDialogPresenter() }

    private val foldersAdapter = FoldersAdapter()
    /**
     * Clicks on a path entry go straight to the presenter, with no throttling.
     */
    private val pathAdapter = PathAdapter({ folder ->
        presenter.onPathFolderClick(folder)
    })

    /**
     * Holds the click subscriptions made in onViewCreated, so they end together in onDestroyView.
     */
    private val disposables = CompositeDisposable()


    /**
     * Fills the path list, not the folder list, then scrolls to the last entry so the deepest
     * level stays visible.
     */
    override fun showFolders(foldersList: List<FolderViewModel>) {
        pathAdapter.folders = foldersList
        pathAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.rvFolderPath).smoothScrollToPosition(foldersList.lastIndex)
    }

    /**
     * The mode is set before notifyDataSetChanged so that every row rebinds with the new
     * multi-select setting. The list is replaced in place rather than reassigned.
     */
    override fun showFoldersWithSelection(foldersList: List<FolderViewModel>, allowMultiSelect: Boolean) {
        foldersAdapter.allowMultiSelect = allowMultiSelect
        foldersAdapter.folders.clear()
        foldersAdapter.folders.addAll(foldersList)
        foldersAdapter.notifyDataSetChanged()
    }

    /**
     * Uses the dialog with safe calls, so this does nothing when no dialog exists. It shows the
     * progress bar and disables the apply button.
     */
    override fun showEmptyState() {
        dialog?.findViewById<ProgressBar>(R.id.pbFoldersSelected)?.visibility = View.VISIBLE
        dialog?.findViewById<Button>(R.id.btnApply)?.isEnabled = false
    }

    override fun enableApplyButton() {
        requireView().findViewById<Button>(R.id.btnApply).isEnabled = true
    }

    /**
     * Has the same effect as enableApplyButton.
     */
    override fun showApplyButton() {
        requireView().findViewById<Button>(R.id.btnApply).isEnabled = true
    }

    override fun showError(message: String) {
        // The error dialog is shown only while a context is available.
        context?.let { DialogBuilder(it).addPositiveButton().showWithMessage(message) }
    }

    override fun closeView() {
        this.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before onCreateDialog builds the dialog, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SelectFolderDialogStyle)
        if (savedInstanceState == null) {
            // Missing arguments fall back to an empty list, an empty root name and false.
            val folders: List<FolderViewModel> = arguments?.getParcelableArrayList<FolderViewModel>(FOLDERS) ?: ArrayList()
            val rootFolderName = arguments?.getString(ROOT_FOLDER_NAME) ?: ""
            val selectAll = arguments?.getBoolean(ALLOW_MULTI_SELECT) ?: false
            presenter.allFolders = folders.sortedWith(FolderComparator())
            presenter.selectedIds = presenter.getCheckedIds(presenter.allFolders)
            // A synthetic root item with id -1 and no parent. It serves as the parent passed to
            // filterByParentId for the first visible level, and as the only starting entry of
            // checkedFolders.
            val initialPath = FolderViewModel(-1L, null, rootFolderName, false)
            presenter.visibleFolders = presenter.filterByParentId(presenter.allFolders, initialPath)
            presenter.checkedFolders = listOf(initialPath)
            // The ALLOW_MULTI_SELECT argument is stored as the presenter's selectAll.
            presenter.selectAll = selectAll
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background lets the layout's own background define how the dialog
        // looks.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.select_folder_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the current subscriptions but keeps the container usable for the next
        // onViewCreated, unlike dispose().
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener({ dismiss() })
        // The path list scrolls horizontally, with a drawable divider and spacing between entries:
        // edge spacing from a dimen resource and 13dp between items.
        requireView().findViewById<RecyclerView>(R.id.rvFolderPath).setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        requireView().findViewById<RecyclerView>(R.id.rvFolderPath).addItemDecoration(
                DividerDecoration(
                        requireView().findViewById<RecyclerView>(R.id.rvFolderPath).context, RecyclerView.HORIZONTAL,
                        R.drawable.folder_select_path_divider, false)
        )
        requireView().findViewById<RecyclerView>(R.id.rvFolderPath).addItemDecoration(SpacingDecoration(
                edgeSpacing = resources.getDimensionPixelSize(R.dimen.folder_select_margin_start),
                spacing = UiUtils.dpToPx(13))
        )
        requireView().findViewById<RecyclerView>(R.id.rvFolderPath).setAdapter(pathAdapter)
        requireView().findViewById<RecyclerView>(R.id.rvFolders).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.rvFolders).addItemDecoration(SpacingDecoration(
                edgeSpacing = UiUtils.dpToPx(10))
        )
        requireView().findViewById<RecyclerView>(R.id.rvFolders).setAdapter(foldersAdapter)

        // Expand and select events from the folder rows go to the presenter, which updates the
        // lists through showFolders and showFoldersWithSelection.
        disposables.add(
                foldersAdapter.getExpandClicks().subscribe { presenter.folderExpand(it) }
        )
        disposables.add(
                foldersAdapter.getSelectClicks().subscribe { presenter.folderSelect(it) }
        )
        // throttleFirst passes only the first click in each one-second window, so two taps 300 ms
        // apart confirm once.
        disposables.add(
                requireView().findViewById<Button>(R.id.btnApply).clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
                    presenter.foldersConfirmed()
                }
        )
    }

    companion object {
        private const val FOLDERS = "FOLDERS"
        private const val ROOT_FOLDER_NAME = "ROOT_FOLDER_NAME"
        private const val ALLOW_MULTI_SELECT = "ALLOW_MULTI_SELECT"

        /**
         * The folders are copied into an ArrayList because the Bundle stores parcelable lists only
         * as ArrayList.
         */
        fun newInstance(folders: Collection<FolderViewModel>, rootFolderName: String, allowMultiSelect: Boolean): SelectFolderDialogFragment {
            val fragment = SelectFolderDialogFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(FOLDERS, ArrayList(folders))
            bundle.putString(ROOT_FOLDER_NAME, rootFolderName)
            bundle.putSerializable(ALLOW_MULTI_SELECT, allowMultiSelect)
            fragment.arguments = bundle
            return fragment
        }
    }
}
