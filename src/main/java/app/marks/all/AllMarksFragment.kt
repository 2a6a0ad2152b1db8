/*
 * Shows each subject's marks for one chosen week in a list. The list refreshes on pull, and
 * another period can be picked in a dialog. initViews starts the first load, then wires the list,
 * the refresh gesture, the back button and the period picker. bindViewModel renders every state
 * emission: the progress dialog, the empty label, the rows, the period name and any error. A
 * period picked in the dialog comes back through onPeriodSelected, which reloads the marks. A
 * dialog restored after recreation is given this fragment as its listener again in onViewCreated.
 */
package app.marks.all

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import f.a.a.b.f.a.periodselection.PeriodSelectionFragment
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import app.auth.session.onClick
import app.auth.session.themeColor
import app.auth.session.visible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel
import ru.talrilix.school.data.model.ui.marks.SubjectMarkUiModel
import ru.talrilix.school.databinding.FragmentMarksAllBinding
import ru.talrilix.school.databinding.ItemSubjectMarkBinding

class AllMarksFragment : BaseFragment<AllMarksViewModel>(R.layout.fragment_marks_all),
    PeriodSelectionFragment.PeriodSelectListener {

    override val viewModel: AllMarksViewModel by viewModel()
    val binding: FragmentMarksAllBinding by viewBinding()
    /**
     * Built lazily on first use, so the click callback sees an attached fragment. It holds a
     * single delegate for SubjectMarkUiModel rows, made from the inflater, the type filter, the
     * parent inflater source and the installer that binds rows and handles taps.
     */
    private val adapter: DelegateAdapter by lazy {
        DelegateAdapter(
            adapterDelegateViewBinding<SubjectMarkUiModel, Identifiable, ItemSubjectMarkBinding>(
                SubjectMarkBindingInflater,
                SubjectMarkFilter,
                ViewGroupInflater,
                SubjectMarkDelegateInstaller(MarkDetailsBinder(this))
            )
        )
    }

    override fun initViews() {
        // Starts a load for the week already held in the view model's state.
        viewModel.loadMarks(viewModel.state.selectedWeek)

        with(binding) {
            layoutRecyclerView.recyclerView.layoutManager =
                LinearLayoutManager(requireContext())
            layoutRecyclerView.recyclerView.adapter = adapter

            val swipeRefreshLayout = layoutRecyclerView.swipeRefreshLayout
            swipeRefreshLayout.setColorSchemeColors(
                requireContext().themeColor(
                    R.attr.themeColorPrimary
                )
            )
            swipeRefreshLayout.setOnRefreshListener {
                viewModel.state.selectedWeek?.let { viewModel.loadMarks(it) }
                // The spinner is stopped at once, because loading progress is shown by the
                // progress dialog driven from state.isLoading.
                swipeRefreshLayout.isRefreshing = false
            }

            // The back button only hides the final mark content layout; nothing is reloaded.
            finalMarkLayout.btnBack.onClick { finalMarkLayout.contentLayout.visible(false) }

            textViewPeriod.onClick {
                val currentWeek = viewModel.state.selectedWeek
                PeriodSelectionFragment().apply {
                    listener = this@AllMarksFragment

                    // The "arguments" entry is put only when a week is selected, so with no week
                    // the dialog gets an empty bundle.
                    arguments = Bundle().apply {
                        currentWeek?.let {
                            putParcelable(
                                "arguments",
                                PeriodSelectionFragment.Arguments(
                                    it.startTime,
                                    it.endTime
                                )
                            )
                        }
                    }
                }.show(childFragmentManager, WEEK_SELECTION_TAG_KEY)
            }
        }
    }

    override fun bindViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            with(binding) {
                if (state.isLoading) showProgressDialog(requireContext())
                else dismissProgressDialog()

                layoutRecyclerView.tvNoData.apply {
                    if (state.marks.isEmpty()) visible(true)
                    else visible(false)
                }

                // Each emission replaces the whole item list, including an empty one.
                adapter.setItems(state.marks)

                // With no selected week the label keeps its previous text.
                state.selectedWeek?.let {
                    textViewPeriod.text = it.name
                }

                // The error is shown again on every emission that still carries a non-empty
                // message.
                if (!state.errorMessage.isNullOrEmpty()) {
                    showError(state.errorMessage)
                }
            }
        }
    }

    override fun onPeriodSelected(item: PeriodSelectionUiModel) {
        // The label is set right away, before the load updates the state.
        binding.textViewPeriod.text = item.name
        viewModel.loadMarks(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A dialog restored by the child fragment manager is a new instance without the listener
        // set in the textViewPeriod handler, so it is found by its tag and reattached.
        if (savedInstanceState != null) {
            childFragmentManager.findFragmentByTag(WEEK_SELECTION_TAG_KEY)?.also {
                (it as PeriodSelectionFragment).listener = this
            }
        }
    }

    companion object {

        /**
         * The same tag is used to show the dialog and to find it after restoration.
         */
        private const val WEEK_SELECTION_TAG_KEY = "WeekSelectionDialogFragment"
    }
}
