/*
 * Fragment that lists the child controllable items of the item passed in its arguments, with a
 * header naming the current parent. The adapter is built lazily from the presenter's
 * filterState.controllableItems and that item. Each selection change copies the adapter's selected
 * items into filterState.selectedKeses and calls checkChanges. Back and apply both hand the
 * adapter's items to applySelection, with false and true respectively.
 */
package app.kes.filter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.setVisible
import app.session.init.AppComponentHolder
import app.filter.view.ListFilterView
import app.kes.selection.KesSubFilterAdapter
import app.ui.base2.ComponentFragment
import app.ui.component.ComponentAccessor
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO
import ru.talrilix.school.library.library.filters.kes.core.presenter.KesSubFilterPresenter

internal class KesSubFilterFragment : ComponentFragment(), ComponentAccessor, ListFilterView {
    /**
     * Set from the KES_TAG argument in onCreate; reading it earlier throws, and the adapter's lazy
     * initializer reads it.
     */
    lateinit var item: ControllableItemDTO

    /**
     * Applies the adapter's items with the flag false before returning true, and also serves as
     * the back handler.
     */
    override fun isAvailable(): Boolean {
        presenter.applySelection(adapter.items, false)
        return true
    }
    override fun showControllableItems(selectedKeses: List<ControllableItemDTO>) {
        adapter.setSelectedItems(selectedKeses)
    }

    /**
     * Progress is shown by making the apply button visible, and hideProgress hides it again.
     */
    override fun showProgress() {
        val applyChangesBtn: TextView = this.requireView().findViewById(R.id.applyChangesBtn)
        applyChangesBtn.setVisible(true)
    }

    override fun hideProgress() {
        val applyChangesBtn: TextView = this.requireView().findViewById(R.id.applyChangesBtn)
        applyChangesBtn.setVisible(false)
    }

    override fun onCreate(savedInstanceState :Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if there are no arguments or if KES_TAG does not hold a ControllableItemDTO.
        item = arguments!!.getSerializable("KES_TAG") as ControllableItemDTO
    }
    override fun onViewCreated(view :View, savedInstanceState :Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opening an item resets the filter state, rechecks for changes and shows the opened
        // item's name in the header.
        adapter.onItemOpened = {
            val presenter: KesSubFilterPresenter = this.presenter
            presenter.filterState.reset()
            presenter.checkChanges()
            val tvParent : TextView = requireView().findViewById(R.id.parentName)
            tvParent.text = it.name
        }
        // When the parent changes, only the header text is updated.
        adapter.onParentChanged = {
            val tvParent : TextView = requireView().findViewById(R.id.parentName)
            tvParent.text = it.name
        }
        val rvKeses : RecyclerView = requireView().findViewById(R.id.rvKeses)
        rvKeses.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvKeses.adapter = adapter
        requireView().findViewById<TextView>(R.id.tvBack).setOnClickListener { isAvailable() }
        val tvParent : TextView = requireView().findViewById(R.id.parentName)
        tvParent.text = item.name
        // Same call as back but with true, and no return value is used.
        requireView().findViewById<TextView>(R.id.applyChangesBtn).setOnClickListener {
            val presenter: KesSubFilterPresenter = this.presenter
            val adapterList = adapter.items
            presenter.applySelection(adapterList, true)
        }
    }

    override fun onCreateView(inflater :LayoutInflater, container :ViewGroup?, savedInstanceState :Bundle?) :View {
        return inflater.inflate(R.layout.fragment_library_phone_kes_sub, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
    /**
     * Supplied by the session component through moxyPresenter.
     */
    private val presenter :KesSubFilterPresenter by moxyPresenter { AppComponentHolder.getSessionComponent().getKesSubFilterPresenter() }
    val adapter: KesSubFilterAdapter by lazy {
        // The third argument runs after selection changes and stores a mutable copy of the
        // selected items before checkChanges.
        KesSubFilterAdapter(this.presenter.filterState.controllableItems, this.item, {
            val presenter: KesSubFilterPresenter = this.presenter
            presenter.filterState.selectedKeses = adapter.getSelectedItems().toMutableList()
            presenter.checkChanges()
        })
        }

    companion object
}
