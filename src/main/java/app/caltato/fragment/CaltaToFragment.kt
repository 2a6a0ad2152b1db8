/*
 * Shows downloaded materials so the user can select some and delete them, in a grid or single
 * column chosen from the stored library card type. The adapter reports each selection change to
 * SelectionUpdater, which rebuilds the presenter's state and calls showMaterials to refresh the
 * header, count and delete button. The delete button goes through the presenter's viewState to
 * hideLoading, which opens a confirmation dialog. DeleteConfirmListener then deletes the selected
 * materials and reloads the list. The back button and isAvailable both leave the screen through
 * the presenter's router.
 */
package app.caltato.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.session.applyWhiteStatusBar
import app.session.init.AppComponentHolder
import app.di.context.LibraryCardPreferences
import f.a.a.a.dialog.DialogBuilder
import app.downloads.view.DownloadsView
import app.downloads.view.model.MaterialsState
import app.library.adapter.MaterialLibraryAdapter
import app.library.layout.ContentItemLayout
import app.ui.base2.ComponentFragment
import app.ui.component.ComponentAccessor
import com.jakewharton.rxbinding2.view.clicks
import kotlinx.android.synthetic.main.delete_materials_fragment.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.downloads.delete_materials.core.presenter.CaltaToPresenter

class CaltaToFragment : ComponentFragment(), DownloadsView, ComponentAccessor {

    companion object

    /**
     * Obtained from the session component; it is internal rather than private because the listener
     * classes in this package read its state, materials and interactor.
     */
    internal val presenter: CaltaToPresenter
        by moxyPresenter { AppComponentHolder.getSessionComponent().getCaltaToPresenter() }

    /**
     * Built once, on first access, from the saved card type; the adapter and the layout manager
     * choice both read this same instance.
     */
    private val gridConfig by lazy {
        ContentItemLayout.create(
            presenter.interactor.downloadsRepository.materialsSettingsManager.getLibraryCardType(),
            resources
        )
    }

    /**
     * Calls requireContext, so it must not be touched before the fragment is attached;
     * SelectionUpdater receives this fragment so it can reach the presenter.
     */
    private val adapter by lazy {

        MaterialLibraryAdapter(requireContext(),
        gridConfig, SelectionUpdater(this))
    }


    /**
     * When the fragment is detached, context is null and the error is dropped without any dialog.
     */
    override fun showError(errorMessage: String) {
        this.context?.let {
            val dialog = DialogBuilder(it)
            dialog.showError(errorMessage)
        }
    }

    /**
     * Always leaves the screen through the router and reports true, whatever the state.
     */
    override fun isAvailable(): Boolean {
        presenter.router.exit()
        return true
    }

    /**
     * Despite the name, this opens the delete confirmation dialog: Delete runs
     * DeleteConfirmListener and Cancel only dismisses it.
     */
    override fun hideLoading() {
        this.context?.let {
            val dialog = DialogBuilder(it)
            dialog.setButton(R.string.delete, DeleteConfirmListener(this))
            dialog.setNeutralButtonWithListener(R.string.cancel, DismissListener)
            dialog.showWithMessageRes(R.string.confirm_delete_material)
        }
    }

    private fun View.setViewVisible(visible: Boolean) {
        this.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delete_materials_fragment, container, false)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.applyWhiteStatusBar()
        adapter.isExpanded = true
        rvMaterials.adapter = adapter
        // A span count of 3 gives a three-column grid, and 1 falls to the linear branch.
        if (gridConfig.spanCount != 1) {
            rvMaterials.layoutManager = GridLayoutManager(this.context, gridConfig.spanCount)
        } else {
            //only one material in the line
            rvMaterials.layoutManager = LinearLayoutManager(this.context)
        }

        tvBack.clicks().subscribe {
            presenter.router.exit()
        }

        // Routed through the presenter's viewState rather than calling hideLoading directly, so
        // the dialog is opened through the view-state dispatch.
        tvCaltaTo.clicks().subscribe {
            presenter.viewState.hideLoading()
        }
    }

    /**
     * For a count of 0 the title is shown and the count and delete button are hidden. For a count
     * of 2 this is reversed, and the count text is filled in either way.
     */
    override fun showMaterials(model: MaterialsState) {
        adapter.setItems(model.materials)
        tvTitle.setViewVisible(model.count == 0)
        tvSelectedCount.setViewVisible(model.count > 0)
        tvSelectedCount.text = getString(R.string.selected_count, model.count)
        tvCaltaTo.setViewVisible(model.count > 0)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
