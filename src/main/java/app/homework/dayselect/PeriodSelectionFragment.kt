/*
 * Dialog that lists days for a group or an activity and lets the user pick one. onCreate reads the
 * arguments. onActivityCreated wires up the list and buttons, observes the view model's state and
 * starts the loader chosen by the education type. A tap highlights the row, keeps its index in
 * selectedPosition and stores the day in the view model's state. OK passes that stored day to the
 * listener, which onAttach takes from the parent fragment, and closes the dialog.
 */
package app.homework.dayselect

import app.auth.session.setVisible

import app.auth.session.setOnClick

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.messages.MessageStore
import app.ui.adapter.DelegateAdapter
import base.app.util.common.CommonUtils
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel
import ru.talrilix.school.databinding.FragmentPeriodSelectionBinding

class PeriodSelectionFragment : DialogFragment() {
    /**
     * Day passed in the arguments; it is only handed on to the loader.
     */
    private var selectedDay: DaySelectionUIModel? = null
    /**
     * Both ids are read with a default of 0, so they are null only when the fragment has no
     * arguments.
     */
    private var groupId: Int? = null
    private var activityId: Int? = null
    private var educationType: EducationType? = null

    @JvmField var listener: SelectionListener? = null

    val viewModel: DaySelectionViewModel by viewModel()
    private val binding: FragmentPeriodSelectionBinding by viewBinding(
        FragmentPeriodSelectionBinding::bind
    )
    private var progressDialog: Dialog? = null
    private val service: MessageStore by inject()
    /**
     * Adapter index of the highlighted row; -1 means no row is highlighted yet.
     */
    private var selectedPosition = -1

    private val adapter by lazy {
        DelegateAdapter(
            adapterDelegateViewBinding(
                DayBindingInflater,
                IsDaySelectionFilter,
                ViewGroupToInflater,
                DayItemInitializer(::selectPeriod)
            )
        )
    }
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    /**
     * The offset is half the list height, so the top of the selected row lands mid-list; for
     * example, an 800px list puts the row's top at 400px.
     */
    private fun scrollToSelectedPosition() {
        layoutManager.scrollToPositionWithOffset(
            selectedPosition,
            binding.listView.height / 2
        )
    }

    /**
     * Clears the old highlight first so that at most one row is selected. The lookup uses
     * lastIndexOf, which relies on DaySelectionUIModel equality. If the day is not found, the old
     * highlight is still cleared, but selectedPosition and the view model keep their old values.
     */
    private fun selectPeriod(day: DaySelectionUIModel) {
        if (selectedPosition > -1) {
            (adapter.items[selectedPosition] as DaySelectionUIModel).isSelected = false
            adapter.notifyItemChanged(selectedPosition)
        }
        adapter.items.lastIndexOf(day).takeIf { it > -1 }?.let {
            (adapter.items[it] as DaySelectionUIModel).isSelected = true
            adapter.notifyItemChanged(it)
            selectedPosition = it

            scrollToSelectedPosition()

            // Stored in the view model's state because the OK button reads the choice from there.
            viewModel.state.selectedDay = day
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.listView.layoutManager = layoutManager
        binding.listView.adapter = adapter

        binding.btnCancel.setOnClick {
            dismiss()
        }
        // With no day selected, OK only closes the dialog.
        binding.btnOk.setOnClick {
            viewModel.state.selectedDay?.let {
                listener?.onPeriodSelected(it)
            }
            dismiss()
        }

        // Each emitted state redraws the progress dialog, the empty label, the selection and the
        // list, in that order.
        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer { state ->
            if (state.isLoading) {
                val context = requireContext()
                // Dismissing before showing keeps repeated loading states from stacking. The
                // dialog is built once, then reused, and it cannot be cancelled while a load runs.
                progressDialog?.dismiss()
                if (progressDialog == null) {
                    progressDialog = CommonUtils.createAlertBuilder(
                        context,
                        R.style.ProgressDialog,
                        R.layout.progress_bar_layout
                    ).apply {
                        setCancelable(false)
                    }.create()
                }
                progressDialog?.show()
                binding.tvNoData.setVisible(true)
            } else progressDialog?.dismiss()
            // This overrides the visibility set just above: during loading the result is false, so
            // the label appears only once loading ends with an empty list.
            binding.tvNoData.setVisible(!state.isLoading && state.days.isEmpty())

            // Adopts the first day the state marks as selected; for example, days [Mon, Tue*, Wed]
            // give selectedPosition 1 and Tue as the stored day. If no day is marked, the previous
            // selection stays.
            state.days.indexOfFirst { it.isSelected }.takeIf { it > -1 }?.let {
                selectedPosition = it

                scrollToSelectedPosition()

                viewModel.state.selectedDay = state.days[it]
            }

            // Scrolls again once the adapter holds the new items, because the scroll above may run
            // against the old list.
            adapter.submitItems(state.days) {
                scrollToSelectedPosition()
            }

            // A non-empty error message is posted through MessageStore on every emission that
            // carries it.
            state.errorMessage.takeIf { !it.isNullOrEmpty() }?.let {
                service.postMessage(it)
            }
        })

        // GENERAL and ADDITIONAL need groupId, while EXTRACURRICULAR needs activityId. Any other
        // type, including null, loads nothing. Loaders run on the IO dispatcher in viewModelScope,
        // so they are tied to the view model rather than to this view.
        when (educationType) {
            EducationType.GENERAL -> {
                groupId?.let {
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        CalendarDataLoader(
                            this,
                            viewModel,
                            it,
                            selectedDay,
                        )()
                    }
                }
            }
            EducationType.ADDITIONAL -> {
                groupId?.let {
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        AeScheduleLoader(
                            this,
                            viewModel,
                            it,
                            selectedDay,
                        )()
                    }
                }
            }
            EducationType.EXTRACURRICULAR -> {
                activityId?.let {
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        EcDataLoader(
                            this,
                            viewModel,
                            it,
                            selectedDay,
                        )()
                    }
                }
            }
            else -> {}
        }

    }

    /**
     * If the parent fragment does not implement SelectionListener, listener stays null and OK only
     * closes the dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The screen that opened the picker receives the chosen day.
        listener = parentFragment as? SelectionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These keys must match those the caller puts in the arguments.
        selectedDay = arguments?.getParcelable("arguments")
        groupId = arguments?.getInt("group_id", 0)
        activityId = arguments?.getInt("activity_id", 0)
        educationType = arguments?.getParcelable("education_type")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_period_selection, container, false)

    override fun getTheme() = R.style.DialogTheme

    companion object

    /**
     * Implemented by the parent fragment to receive the day confirmed with OK.
     */
    interface SelectionListener {
        fun onPeriodSelected(period: DaySelectionUIModel)
    }
}
