/*
 * Shows a table of final marks, with subjects as rows and periods as columns, built from the view
 * model's state. Each state update shows or hides a progress dialog, then either shows the no-data
 * text or rebuilds column headers, row headers and a grid of cells into the adapter, and lastly
 * shows any non-empty error. initViews attaches the adapter to the table, and onActivityCreated
 * starts the load.
 */
package app.melbevo

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.resources.BaseFragment
import app.melbevo.table.MelbeVoCell
import app.melbevo.table.FinalMarkPeriodHeader
import app.melbevo.table.MelbeVoRowHeader
import app.melbevo.table.MelbeVoTableAdapter
import app.melbevo.table.MelbeVoTableEmptyListener
import androidx.core.view.isVisible
import app.auth.session.setClickListener
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentMarksFinalBinding

class MelbeVoFragment : BaseFragment<MelbeVoViewModel>(R.layout.fragment_marks_final) {

    override val viewModel by viewModel<MelbeVoViewModel>()
    private val session by inject<UserPreferences>()
    private val binding by viewBinding<FragmentMarksFinalBinding>()

    /**
     * Built on first use with the org type read from session at that moment, and reused for every
     * state update, since setAllItems replaces its contents each time.
     */
    private val adapter by lazy { MelbeVoTableAdapter(session.getOrgType()) }
    private val tableListener by lazy { MelbeVoTableEmptyListener() }

    override fun bindViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }

            val columns = state.periods
            val rows = state.subjects
            // A missing or empty list on either axis hides the table rather than drawing headers
            // with no cells.
            if (columns.isNullOrEmpty() || rows.isNullOrEmpty()) {
                binding.apply {
                    tvNoData.isVisible = true
                    tableView.isVisible = false
                }
            } else {
                adapter.apply {
                    val columnsItems = columns.size
                    // Takes the subject with the most marks, drops marks whose periodId is 0, and
                    // counts the distinct marks left; if no subject is found the count is 0.
                    val rowsItems = rows.maxByOrNull { it.marks.size }?.marks?.filter { it.periodId != 0 }?.toSet()?.size ?: 0
                    // Uses the larger of the column count and the row-mark count, capped at the
                    // number of periods.
                    val itemsCount = if (columnsItems > rowsItems) {
                        // With 4 periods and 3 counted marks this gives 4; with 4 periods and 5
                        // marks, minOf gives 4, so the result never exceeds the number of periods
                        // and columns[it] stays in range.
                        columnsItems
                    } else {
                        minOf(rowsItems, columnsItems)
                    }
                    // Row headers keep the order of subjects, which matches the order of the cell
                    // rows built below; a null name becomes an empty string.
                    val rowHeaders = rows.map { MelbeVoRowHeader(it.name.orEmpty()) }
                    val columnHeaders = arrayListOf<FinalMarkPeriodHeader>()
                    repeat(itemsCount) {
                        columnHeaders.add(
                            FinalMarkPeriodHeader(
                                columns[it].id,
                                columns[it].name
                            )
                        )
                    }
                    val cells = arrayListOf<List<MelbeVoCell>>()
                    rows.forEach { subject ->
                        val redundantCells = arrayListOf<MelbeVoCell>()
                        // Each row gets exactly itemsCount cells, one per column header, so the
                        // grid is rectangular and lines up with the headers.
                        repeat(itemsCount) { i ->
                            subject
                                .marks
                                .find { it.periodId == columnHeaders[i].periodId }
                                .apply { redundantCells.add(MelbeVoCell(this?.finalMark.orEmpty())) }
                        }
                        cells.add(redundantCells)
                    }

                    setAllItems(columnHeaders as List<Any>, rowHeaders as List<Any>, cells as List<List<Any>>)
                }
                binding.apply {
                    tvNoData.isVisible = false
                    tableView.isVisible = true
                }
            }

            // Checked after the table update, so an error is shown even when data was also
            // rendered.
            state.errorMessage?.let {
                if (it.isNotEmpty()) {
                    showError(message = it)
                }
            }
        }
    }

    override fun initViews() {
        binding.tableView.apply {
            adapter = this@MelbeVoFragment.adapter
            // The table is not clickable and ignores selection colors, so the listener set below
            // only gets what the table reports without selection.
            isClickable = false
            setIgnoreSelectionColors(true)
            setTableViewListener(tableListener)
        }
        // The back button hides contentLayout and shows the table again.
        binding.finalMarkLayout.btnBack.setClickListener {
            binding.tableView.isVisible = true
            binding.finalMarkLayout.contentLayout.isVisible = false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The load starts each time onActivityCreated runs, and results arrive through
        // stateLiveData as observed in bindViewModel.
        viewModel.run {
            // Runs getMelbeVo on the IO dispatcher inside viewModelScope, so the work is tied
            // to the view model's lifetime rather than the view's.
            viewModelScope.launch(Dispatchers.IO) {
                getMelbeVo()
            }
        }
    }
}
