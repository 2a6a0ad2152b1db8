/*
 * Shows a dialog that lists textbooks with available updates and lets the user pick which ones to
 * download. newInstance packs the component ids into the arguments. onCreate turns them back into
 * view models, marks the ones already in the presenter's selection and hands them to the
 * presenter. onViewCreated connects the list to the adapter, feeds the adapter's selection changes
 * to the presenter, then starts it; the presenter sends books and button state back through the
 * view methods. Pressing update sends only the selected books' components to the downloader and
 * closes the dialog.
 */
package app.textbook.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.report.view.TextBookUpdateView
import library.bookupdate.core.model.TextBookViewModel
import library.bookupdate.ui.BookUpdateAdapter
import app.session.init.AppComponentHolder
import app.auth.session.logText
import kotlinx.android.synthetic.main.textbook_update_dialog.*
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.book_update.core.presenter.TextBookUpdateDialogPresenter
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData

class TextBookUpdateDialog: MvpAppCompatDialogFragment(), TextBookUpdateView {

    private val presenter: TextBookUpdateDialogPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getTextBookUpdateDialogPresenter()
    }

    private val adapter by lazy {
        BookUpdateAdapter()
    }

    override fun showLoading() {
        dismiss()
    }

    override fun showBooks(viewModels: List<TextBookViewModel>) {
        adapter.differ.submitList(viewModels, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.UpdateTextBookDialogStyle)
        arguments?.let { args ->
            with(presenter) {
                // The key must match the one newInstance writes; each entry maps a book id to its
                // component ids.
                val componentsMap = args.getSerializable("COMPONENTS")
                        as Map<Int, List<Long>>
                val loadingComponentsData =
                        DefaultLoadingComponentsData.fromIds(componentsMap)
                val viewModels = loadingComponentsData.componentsMap.map {
                    TextBookViewModel(
                            it.key.id.toLong(),
                            it.key.coverUrl,
                            it.key.name,
                            it.key.authors,
                            it.value.map { it._id }
                    )
                }
                // Re-marking from selectedIds keeps picks the presenter already holds checked when
                // the list is rebuilt.
                this.viewModels = viewModels.map {
                    if (this.selectedIds.contains(it.id)) it.copy(isSelected = true) else it
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.textbook_update_dialog, container, false)
    }

    override fun onDestroyView() {
        // Clearing the dismiss message stops a retained dialog from being dismissed when its view
        // is destroyed during a configuration change.
        if (retainInstance)
            dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvTextbook.layoutManager = LinearLayoutManager(requireContext())
        rvTextbook.adapter = adapter
        // Binding comes before start, so the selection stream is connected when the presenter
        // begins.
        presenter.bindSelection(adapter.selectionChanges)
        btnUpdate.setOnClickListener {
            with(presenter) {
                // Maps book id to component ids for checked books only. For example, with books 1
                // and 2 shown and only 2 selected, only book 2's components are restored.
                val mapForDownload =
                        viewModels
                                .filter {
                                    selectedIds.contains(it.id)
                                }
                                .map {
                                    it.id.toInt() to it.componentIds
                                }
                                .toMap()
                this.downloaderFacade.restoreComponents(
                        DefaultLoadingComponentsData.fromIds(
                                mapForDownload
                        )
                )
            }
            this.view
            logText(getString(R.string.load_book_update))
            dialog?.cancel()
        }
        btnLater.setOnClickListener {
            dismiss()
        }
        presenter.start()
    }

    override fun setSelectionVisible(visible: Boolean) {
        // The update button is enabled only while the presenter reports that a selection is
        // visible.
        btnUpdate.isEnabled = visible
    }

    companion object {
        fun newInstance(data: DefaultLoadingComponentsData): TextBookUpdateDialog =
            TextBookUpdateDialog().apply {
                arguments = Bundle().apply { putSerializable("COMPONENTS", data.ids) }
            }
    }
}
