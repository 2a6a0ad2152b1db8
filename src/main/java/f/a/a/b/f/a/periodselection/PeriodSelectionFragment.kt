/*
 * Shows a dialog listing periods and lets the user pick one. onCreate reads optional dates from
 * the arguments bundle. onActivityCreated wires the list and buttons, observes view model state
 * through PeriodStateObserver and then requests data. Row taps go to selectPeriod, which moves the
 * isSelected flag between adapter items and stores the choice in the view model state; OK reports
 * that choice to listener.
 */
package f.a.a.b.f.a.periodselection

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import app.messages.MessageStore
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import java.util.Date
import kotlinx.android.parcel.Parcelize
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel
import ru.talrilix.school.databinding.FragmentPeriodSelectionBinding
import ru.talrilix.school.databinding.ItemPeriodSelectBinding
import app.auth.session.setOnSingleClickListener

class PeriodSelectionFragment: DialogFragment() {
    companion object {
        private const val KEY_ARGUMENTS = "arguments"
    }

    fun interface PeriodSelectListener {
        fun onPeriodSelected(period: PeriodSelectionUiModel)
    }

    /**
     * Read from the arguments bundle under KEY_ARGUMENTS in onCreate; the two dates become the
     * seed period passed to getData.
     */
    @Parcelize
    data class Arguments(
        val startTime: Date,
        val endTime: Date
    ) : Parcelable

    val viewModel: PeriodSelectionViewModel by viewModel()

    internal val binding: FragmentPeriodSelectionBinding by viewBinding()

    internal val messageStore: MessageStore by inject()

    private var arguments: Arguments? = null

    internal val adapter by lazy {
        arrayOf<AdapterDelegate<List<Identifiable>>>(
            adapterDelegateViewBinding<PeriodSelectionUiModel, Identifiable, ItemPeriodSelectBinding>(
                PeriodSelectBindingFactory,
                PeriodSelectionPredicate,
                InflaterProvider,
                PeriodItemDelegate(clickCallback = ::selectPeriod)
            )
        ).let { DelegateAdapter(*it) }
    }

    var listener: PeriodSelectListener? = null
    internal var progressDialog: Dialog? = null
    /**
     * Adapter position of the highlighted period, or -1 when none. PeriodStateObserver also sets
     * it from incoming state.
     */
    internal var selectedIndex = -1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        binding.listView.adapter = adapter
        binding.btnCancel.setOnSingleClickListener { dismiss() }
        binding.btnOk.setOnSingleClickListener {
            // Only a period already stored in the view model state is reported; with nothing
            // stored, the dialog closes without calling the listener.
            viewModel.state.selectedWeek?.let { listener?.onPeriodSelected(it) }
            dismiss()
        }

        viewModel.stateLiveData.observe(viewLifecycleOwner, PeriodStateObserver<Any?>(this))
        // Without arguments getData receives null; otherwise it receives a period with an empty
        // name spanning startTime to endTime.
        viewModel.getData(arguments?.run { PeriodSelectionUiModel("", startTime, endTime) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments = getArguments()?.getParcelable(KEY_ARGUMENTS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_period_selection, container, false)
    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    fun scrollToSelected() {
        val lm = binding.listView.layoutManager as LinearLayoutManager
        // An offset of half the list height puts the selected row's top edge at the vertical
        // middle of the list.
        lm.scrollToPositionWithOffset(selectedIndex, binding.listView.height / 2)
    }

    private fun selectPeriod(period: PeriodSelectionUiModel) {
        // Clears the previous highlight first, then marks the new one. For example, moving from
        // index 2 to 5 redraws only rows 2 and 5.
        if (selectedIndex > -1) {
            (adapter.items[selectedIndex] as PeriodSelectionUiModel).isSelected = false
            adapter.notifyItemChanged(selectedIndex)
        }

        val newSelectedIndex = adapter.items.indexOfLast { it == period }
        // A period absent from the current items leaves selectedIndex and the stored selection
        // untouched.
        if (newSelectedIndex > -1) {
            (adapter.items[newSelectedIndex] as PeriodSelectionUiModel).isSelected = true
            adapter.notifyItemChanged(newSelectedIndex)
            selectedIndex = newSelectedIndex
            scrollToSelected()
            viewModel.state.selectedWeek = period
        }
    }
}
