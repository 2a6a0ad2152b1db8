/*
 * Shows the subjects for one date as a checkable list, with a reason dropdown and a description
 * field, and saves the checked subjects with the chosen reason and text. The date comes from the
 * arguments and is handed to the view model before its first load. Each state from the view model
 * refills the list, the reasons and the description, and then recomputes whether Save is enabled.
 * The reason is held as dropdown text and turned back into an id by matching it against the cached
 * reason names. Confirmation events open a warning dialog, and the user's answer is passed back to
 * the view model.
 */
package app.attendance.notification

import ru.talrilix.school.databinding.ItemNotificationSubjectBinding
import app.ui.adapter.Identifiable
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.attendance.warning.AttendanceWarningDialog
import app.attendance.ConfirmationEvent
import app.auth3.UserPreferences
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.attendance.AttendanceReasonModel
import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel
import ru.talrilix.school.databinding.FragmentAttendanceSubjectNotificationBinding
import app.auth.session.setOnSingleClickListener
import app.auth.session.setupHideKeyboard
import app.auth.session.toDisplayDate
import java.util.Date

class AttendanceSubjectNotificationFragment :
    BaseFragment<AttendanceSubjectNotificationViewModel>(R.layout.fragment_attendance_subject_notification) {

    override val viewModel: AttendanceSubjectNotificationViewModel by viewModel()
    private val binding by viewBinding(FragmentAttendanceSubjectNotificationBinding::class.java)
    
    private val settings by inject<UserPreferences>()

    /**
     * The adapter is created lazily on first use and is the single source of list items for both
     * saving and checkViews. checkViews is passed to the subject item setup.
     */
    private val adapter by lazy {
        DelegateAdapter(
            adapterDelegateViewBinding<NotificationBySubjectUiModel, Identifiable, ItemNotificationSubjectBinding>(
                NotificationItemBindingCreator,
                NotificationUiModelFilter,
                NotificationItemParentInflater,
                SubjectItemSetup(::checkViews),)
        )
    }

    /**
     * Reasons from the latest state, cached so that dropdown text can be mapped back to a reason
     * id. The cache is only replaced when a state brings a non-empty list, so a null or empty list
     * keeps the previous reasons.
     */
    private val reasons = ArrayList<AttendanceReasonModel>()

    // True when the state already contains notifications, which allows saving without a new selection
    private var hasSelectedSubjects = false

    lateinit var date: Date

    override fun setupOnCreate() {
        // initViews reads date, so this must run first. A missing argument makes the cast throw.
        date = requireArguments().getSerializable(ARG_DATE) as Date
    }

    override fun initViews() {
        viewModel.lastUpdated = date

        binding.tvDate.text = viewModel.lastUpdated.toDisplayDate()

        // Only "spoType" selects the alternate title. "schoolType", and any other value, use the
        // default one.
        binding.tvTitle.text = requireContext().getString(
            when (settings.getOrgType()) {
                "schoolType" -> R.string.attendance_day_notification_title
                "spoType" -> R.string.attendance_day_notification_title_SPO
                else -> R.string.attendance_day_notification_title
            }
        )

        binding.recycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AttendanceSubjectNotificationFragment.adapter
            setBackgroundColor(requireContext().getColor(R.color.white))
        }

        // Changing the reason can change whether Save is enabled.
        binding.spinnerReason.setOnItemClickListener { _, _, _, _ ->
            checkViews()
        }

        binding.etDescription.setupHideKeyboard(requireContext())

        binding.btnCancel.setOnSingleClickListener { viewModel.retry() }
        binding.btnBack.setOnSingleClickListener { viewModel.retry() }

        binding.btnSave.setOnSingleClickListener {
            val allItems = adapter.items.filterIsInstance<NotificationBySubjectUiModel>()
            val selected = allItems.filter { it.isChecked }
            val unselected = allItems.filterNot { it.isChecked }
            // If the dropdown text matches no cached reason name, for example an empty text, the
            // click returns without calling the view model.
            val reasonId = reasons.firstOrNull {
                it.name == binding.spinnerReason.text.toString()
            }?.id ?: return@setOnSingleClickListener
            viewModel.operateNotifications(
                selected,
                reasonId,
                binding.etDescription.text.toString()
            )
        }

        setupToolbar(binding.toolbar)
    }

    override fun bindViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }

            // This is recomputed from every state, so one non-empty list among the three is enough
            // to allow saving with nothing checked.
            hasSelectedSubjects = !state.notificationList.isNullOrEmpty()
                    || !state.ecNotificationList.isNullOrEmpty()
                    || !state.aeNotificationList.isNullOrEmpty()

            // A null or empty subject list leaves the items already shown.
            if (!state.subjectList.isNullOrEmpty()) {
                adapter.items = state.subjectList
            }

            state.reasonDescription?.let { binding.etDescription.setText(it) }

            if (!state.reasonList.isNullOrEmpty()) {
                reasons.clear()
                reasons.addAll(state.reasonList)
                binding.spinnerReason.setAdapter(
                    ArrayAdapter(
                        requireContext(),
                        R.layout.dropdown_menu_popup_item,
                        reasons.map { it.name },
                    )
                )
                // The shown reason is the one whose id equals activeReasonId, else the last
                // reason, else empty text. With ids 1, 2, 3 and an active id of 5, the third name
                // is shown. Passing false sets the text without filtering the dropdown.
                binding.spinnerReason.setText(
                    state.reasonList.firstOrNull { it.id == state.activeReasonId }?.name
                        ?: state.reasonList.lastOrNull()?.name
                        ?: ""
                    , false
                )
            }

            // Success with a message shows an OK dialog whose dismissal calls retry. A state
            // without a message shows nothing.
            if (state.isSuccess && !state.message.isNullOrEmpty()) {
                showOkDialog(requireContext(), state.message) {
                    viewModel.retry()
                }
            }

            if (!state.isSuccess && !state.message.isNullOrEmpty()) {
                showError(state.message)
            }

            // This runs after every state so Save reflects the new items, reasons and stored
            // notifications.
            checkViews()
        }

        // consume() is called for each event emitted, and any type other than Callback is ignored.
        viewModel.eventLiveData.observe(viewLifecycleOwner) { event ->
            when (val ev = event.consume()) {
                is ConfirmationEvent.Callback -> {
                    val callback = ev.callback
                    val message = getString(R.string.attendance_day_notification_warning_message)
                    val dialog = AttendanceWarningDialog.newInstance(message)
                    dialog.show(childFragmentManager, "AttendanceWarningDialogFragment")
                    // The dialog's result is forwarded as the confirmation flag. Only the boolean
                    // is passed to the view model's callback.
                    dialog.onResult = { _, isConfirmed ->
                        callback.invoke(isConfirmed)
                    }
                }
                else -> Unit
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first load is started here, after the view model has received the date in initViews.
        viewModel.load()
    }

    override fun onResume() {
        super.onResume()
        checkViews()
    }

    /**
     * Save is enabled when at least one item is checked and the dropdown text names a known
     * reason, or when hasSelectedSubjects is true. For example, two checked items with an
     * unmatched text, and no stored notifications, leave Save disabled.
     */
    fun checkViews() {
        val filterIsInstance = adapter.items.filterIsInstance<NotificationBySubjectUiModel>()
        val selectedNotifications = filterIsInstance.filter { it.isChecked }
        val reasonId = reasons.firstOrNull {
            it.name == binding.spinnerReason.text.toString()
        }?.id
        val isEnabled = (selectedNotifications.isNotEmpty() && reasonId != null) || hasSelectedSubjects
        binding.btnSave.isEnabled = isEnabled
    }

    companion object {
        private const val ARG_DATE = "date"
    }
}
