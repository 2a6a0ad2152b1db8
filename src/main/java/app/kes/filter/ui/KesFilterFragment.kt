/*
 * Shows a filter screen where the user picks a subject and education-level pair from a spinner,
 * then checks items from the list the presenter supplies. The fragment reads its pairs from a
 * parcelled KESFilterScreenParams in onCreate and builds the spinner in onViewCreated. The list
 * adapter exists only after the presenter calls showFilters. From then on, each change in the
 * checked items refreshes the selected-items summary and is reported back to the presenter.
 * Leaving through back ends the selection with false, while the apply button ends it with true;
 * both then exit via the presenter's router.
 */
package app.kes.filter.ui

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.session.init.AppComponentHolder
import app.dialog.showPlainText
import library.filters.model.EducationLevel
import app.kes.filter.core.view.KesFilterView
import app.kes.selection.KesPairSpinnerAdapter
import app.kes.selection.KesSubFilterAdapter
import app.kes.selection.SelectedItemsAdapter as SelectedKesAdapter
import app.nav.screens.ItemFragmentScreen
import app.auth.session.setVisible
import app.ui.base2.ComponentFragment
import app.ui.component.ComponentAccessor
import kotlinx.android.synthetic.main.fragment_library_phone_kes.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO
import ru.talrilix.school.library.model.Subject

class KesFilterFragment : ComponentFragment(), KesFilterView, ComponentAccessor {

    companion object {
        private const val PARAMS_KEY = "PARAMS_KEY"
    }

    /**
     * Parcels by hand: each list is written as its size followed by one serializable per element,
     * so createFromParcel must read in exactly this order. For example, 2 levels and 1 subject
     * write 2, two levels, 1, one subject.
     */
    data class KESFilterScreenParams(val educationLevels: ArrayList<EducationLevel>, val subjects: ArrayList<Subject>) : Parcelable {
        /**
         * The no-argument constructor yields two empty lists, which produce no spinner pairs and
         * so the no-data view.
         */
        constructor() : this(ArrayList<EducationLevel>(), ArrayList<Subject>())

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(educationLevels.size)
            educationLevels.forEach { dest.writeSerializable(it) }

            dest.writeInt(subjects.size)
            subjects.forEach { dest.writeSerializable(it) }
        }

        class ParamsCreator : Parcelable.Creator<KESFilterScreenParams> {
            /**
             * Mirrors writeToParcel: each count is read first, used as the list capacity, then
             * that many elements are read and cast back to their types.
             */
            override fun createFromParcel(source: Parcel): KESFilterScreenParams {
                val edLevelsCount = source.readInt()
                val edLevels = ArrayList<EducationLevel>(edLevelsCount)
                repeat(edLevelsCount) {
                    edLevels.add(source.readSerializable() as EducationLevel)
                }

                val subjectsCount = source.readInt()
                val subjects = ArrayList<Subject>(subjectsCount)
                repeat(subjectsCount) {
                    subjects.add(source.readSerializable() as Subject)
                }
                return KESFilterScreenParams(edLevels, subjects)
            }

            override fun newArray(size: Int): Array<KESFilterScreenParams?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<KESFilterScreenParams> = ParamsCreator()
        }
    }

    val presenter by moxyPresenter { AppComponentHolder.getSessionComponent().getKesFilterPresenter() }
    /**
     * Created lazily on first .value access, which happens either when the summary is refreshed or
     * when the selected list is attached in onViewCreated.
     */
    private val selectedAdapter = lazy { SelectedKesAdapter(ItemUpdater(this)) }
    /**
     * Assigned only in showFilters, so any read before then throws; the reset handler checks
     * isInitialized for this reason.
     */
    lateinit var adapter: KesSubFilterAdapter
    private lateinit var params: KESFilterScreenParams

    override fun showFilters(items: List<ControllableItemDTO>, checkedItems: List<ControllableItemDTO>) {
        Tags.d("size ${items.size}", KesFilterFragment::class.java.name)
        tvNoData.setVisible(items.isEmpty())
        // A new adapter replaces the old one on every call; its change callback refreshes the
        // summary before sending the current selection to the presenter.
        adapter = KesSubFilterAdapter(items) {
            updateEmptyState()
            presenter.onSelectionChanged(adapter.selectedItems())
        }
        adapter.onItemOpened = { item: ControllableItemDTO ->
            presenter.selection.onItemOpened()
            presenter.router.navigateTo(ItemFragmentScreen(item))
        }
        rvKeses.run {
            layoutManager = LinearLayoutManager(this@KesFilterFragment.context)
            adapter = this@KesFilterFragment.adapter
        }
        // Previously checked items are restored after the adapter is attached, and the summary is
        // then refreshed for them explicitly.
        adapter.selectItems(checkedItems)
        updateEmptyState()
    }

    override fun showError(errorMessage: String) {
        context.showPlainText(errorMessage)
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar.visibility = View.INVISIBLE
    }

    /**
     * Makes the apply button visible; asResetKas only chooses which of the two labels it shows.
     */
    override fun setLoading(asResetKas: Boolean) {
        applyChangesBtn.run {
            setVisible(true)
            text = this@KesFilterFragment.resources.getString(if (asResetKas) R.string.filters_kes_apply_changes_as_reset
                    else R.string.filters_kes_apply_changes)
        }
    }

    override fun showNoResults() {
        applyChangesBtn.setVisible(false)
    }

    /**
     * Because presenter.loaded guards it, finish(false) and exit run only on the first call, while
     * the method returns true every time.
     */
    override fun isAvailable(): Boolean {
        // Leaves the screen without applying changes, only once
        if (!presenter.loaded) {
            presenter.loaded = true
            presenter.selection.finish(false)
            presenter.router.exit()
        }
        return true
    }

    /**
     * There are three states. With nothing selected, the not-selected text shows and reset is
     * disabled. With every item selected, e.g. 5 of 5, the "all" text replaces the list. Otherwise
     * the selected list is shown. Reset is enabled in both non-empty states.
     */
    fun updateEmptyState() {
        selectedAdapter.value.updateData(adapter.selectedItems())
        if (adapter.selectedItems().isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.text = getString(R.string.not_selected)
            tvReset.isEnabled = false
            rvSelectedKeses.visibility = View.INVISIBLE
        } else {
            if (adapter.selectedItems().size == adapter.items.size) {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = getString(R.string.controllable_items_all)
                rvSelectedKeses.visibility = View.INVISIBLE
            } else {
                tvEmpty.visibility = View.GONE
                rvSelectedKeses.visibility = View.VISIBLE
            }
            tvReset.isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The arguments are read before super.onCreate, so params is set first; !! throws if the
        // arguments lack PARAMS_KEY.
        params = requireArguments().getParcelable<KESFilterScreenParams>(PARAMS_KEY)!!
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_library_phone_kes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each subject is paired with every education level that passes EducationLevelFilter for
        // it. For example, 2 subjects and 3 levels give at most 6 pairs, in subject order.
        val pairs = params.subjects.flatMap { subject ->
            params.educationLevels.asSequence()
                    .filter(EducationLevelFilter(subject))
                    .map(SubjectItemMapper(subject))
                    .toList()
        }
        // With no pairs, no spinner adapter is set, the progress bar is hidden and the no-data
        // text is shown.
        if (pairs.isEmpty()) {
            hideLoading()
            tvNoData.visibility = View.VISIBLE
        } else {
            val spinnerAdapter = KesPairSpinnerAdapter(requireContext(), R.layout.item_library_kes_spinner, pairs)
            spKESPair.run {
                adapter = spinnerAdapter
                onItemSelectedListener = KesSpinnerSelectionListener(this@KesFilterFragment, spinnerAdapter)
                setOnTouchListener(SpinnerTouchListener(this@KesFilterFragment, spinnerAdapter))
            }
        }
        rvSelectedKeses.run {
            layoutManager = LinearLayoutManager(this@KesFilterFragment.context)
            adapter = selectedAdapter.value
        }
        // Unchecks every item and redraws the list, then calls onChanged on the adapter.
        tvReset.setOnClickListener {
            if (::adapter.isInitialized) {
                for (item in adapter.items) {
                    item.isChecked = false
                }
                adapter.notifyDataSetChanged()
                adapter.onChanged()
            }
        }
        // Back goes through isAvailable, so the screen is left without applying the changes.
        tvBack.setOnClickListener {
            isAvailable()
        }
        // Applying ends the selection with true before leaving the screen.
        applyChangesBtn.setOnClickListener {
            presenter.selection.finish(true)
            presenter.router.exit()
        }
    }
}
