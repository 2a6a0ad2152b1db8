/*
 * Shows an attendance calendar for the period the view model reports, lets users other than
 * students pick days and attach or delete absence notifications, and opens a panel listing a
 * tapped day's subjects and events. initViews wires the buttons and starts the first
 * loadAttendance call. bindViewModel routes each new state to setViewState, which builds the
 * calendar, fills the reason dropdown and shows the result dialogs. mode and selectedDates are
 * shared with CalendarDayAdapter through lambdas. Each setMode call clears the selection and
 * redraws the calendar. The detail views exist only after their view stub inflates, so the code
 * that uses them must allow for null.
 */
package app.attendance

import timber.log.Timber
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import coil.imageLoader
import coil.request.ImageRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ui.adapter.DelegateAdapter
import app.resources.BaseFragment
import app.auth3.UserPreferences
import app.attendance.calendar.CalendarDayAdapter
import app.attendance.calendar.DayMode
import app.attendance.calendar.MonthHeaderAdapter
import app.attendance.warning.AttendanceWarningDialog
import ui.dialog.noChildGroups.NoChildGroupsDialog
import app.main.viewmodel.ResultViewModel
import app.auth.session.setOnSingleClickListener
import app.auth.session.setVisible
import app.auth.session.setVisibleAnimated
import app.auth.session.setupHideKeyboard
import app.auth.session.toDate
import app.auth.session.toDateString
import app.auth.session.toDateTimeString
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.attendance.AttendanceReasonModel
import ru.talrilix.school.data.model.network.attendance.NotificationBySubjectPostModel
import ru.talrilix.school.data.model.ui.attendance.CalendarDayUiModel
import ru.talrilix.school.databinding.FragmentAttendanceBinding
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

class AttendanceFragment : BaseFragment<AttendanceViewModel>(R.layout.fragment_attendance) {

    override val viewModel: AttendanceViewModel by viewModel()
    val binding: FragmentAttendanceBinding by viewBinding()

    private val sharedViewModel: ResultViewModel by sharedViewModel()
    private val userInfo: UserPreferences by inject()

    /**
     * Fixed when the fragment is created. Every "scroll to current month" call uses this value,
     * even after the real month changes.
     */
    private val currentMonth = YearMonth.now()

    /**
     * The two adapters use the same delegates but hold separate lists, one for subjects and one
     * for events. Both are created lazily on first use.
     */
    private val subjectsAdapter by lazy { createDetailsAdapter() }
    private val eventsAdapter by lazy { createDetailsAdapter() }

    /**
     * The day binder receives this set by reference through a lambda, so it always reads the
     * current selection. Every mode change clears it.
     */
    val selectedDates = mutableSetOf<LocalDate>()
    /**
     * Lookups in this list go by the displayed name, so the id that gets sent is the first reason
     * whose name matches the dropdown text.
     */
    private var reasons: ArrayList<AttendanceReasonModel> = arrayListOf()
    /**
     * The day binder reads this through a lambda at bind time. Change it only via setMode so the
     * selection and the visible controls stay in step.
     */
    var mode = DayMode.INFO

    private fun createDetailsAdapter() = DelegateAdapter(
        attendanceDetailsDelegate(),
        attendanceEventDelegate()
    )

    /**
     * Without this rename, the function would clash on the JVM with the setter generated for the
     * public var mode, which has the same setMode(DayMode) signature.
     */
    @JvmName("applyMode")
    private fun setMode(value: DayMode) {
        mode = value
        // Runs on every call, even when the mode does not change, so entering or leaving selection
        // always starts with no days picked.
        selectedDates.clear()

        // The add button and the legend appear only in info mode, and only when the user type is
        // not "student".
        val reviewButtonVisibility =
            mode == DayMode.INFO && userInfo.getUserType() != "student"
        val selectionVisibility = mode == DayMode.SELECTION
        with(binding) {
            buttonAddNotification.setVisibleAnimated(reviewButtonVisibility)
            layoutLegend.root.setVisibleAnimated(reviewButtonVisibility)

            textViewSelectionInfo.setVisibleAnimated(selectionVisibility)
            buttonSelectionCancel.setVisibleAnimated(selectionVisibility)
            buttonSelectionContinue.setVisibleAnimated(selectionVisibility)
            if (reviewButtonVisibility) {
                buttonSelectionCancel.setVisibleAnimated(false)
                buttonSelectionContinue.setVisibleAnimated(false)
            }

            // The calendar has no adapter until setViewState calls setup. Redrawing makes the day
            // binder pick up the new mode and the empty selection.
            if (calendarView.adapter != null) {
                calendarView.notifyCalendarChanged()
                calendarView.scrollToMonth(currentMonth)
            }
        }
    }

    /**
     * Unlike switchSelectionMode, this skips the no-groups check. It is used for programmatic
     * exits after a save, a delete or a back tap.
     */
    private fun setSelectionMode(selectionMode: Boolean) {
        setMode(if (selectionMode) DayMode.SELECTION else DayMode.INFO)
    }

    /**
     * Used for user taps. When the state reports childNoGroups, it shows NoChildGroupsDialog and
     * leaves the mode as it is.
     */
    private fun switchSelectionMode(selectionMode: Boolean) {
        if (viewModel.state.childNoGroups) {
            NoChildGroupsDialog.showDialog(childFragmentManager) { }
        } else {
            setMode(if (selectionMode) DayMode.SELECTION else DayMode.INFO)
        }
    }

    private fun sendNotification(isSave: Boolean) {
        val description = binding.dayNotificationView.etDescription.text.toString()
        // first() throws if the dropdown text matches no loaded reason name, and this happens
        // before the delete check below.
        val reasonId = reasons.first {
            it.name == binding.dayNotificationView.spinnerReason.text.toString()
        }.id
        // Deleting is only sent when at least one selected day already has a notification
        if (!isSave && selectedDates.none { date ->
                viewModel.dayNotifications.any { it.date == date.toDate().toDateString() } ||
                        viewModel.subjectNotifications.any { it.date == date.toDate().toDateTimeString() } ||
                        viewModel.lessonNotifications.any { it.date == date.toDate().toDateTimeString() }
            }
        ) {
            binding.dayNotificationView.container.setVisible(false)
            setSelectionMode(false)
            return
        }
        // The whole selected set goes to the view model in a single call. The outcome comes back
        // through stateLiveData as isSuccess and message.
        viewModel.saveNotifications(isSave, selectedDates, reasonId, description)
    }

    /**
     * These are taken from the inflated details stub in the inflate listener. Until then they stay
     * null and the ?. calls in showDayDetails do nothing.
     */
    private var eventRecycler : RecyclerView? =null
    private var eventTitle : TextView? =null
    private var dayRecycler : RecyclerView? =null
    private var typeTitle : TextView? =null
    private var dateView : TextView? =null

    override fun bindViewModel() {

        // consume() gives the payload only once, so each shared result scrolls the calendar at
        // most once. It scrolls only if the calendar already has a layout manager.
        sharedViewModel.result.observe(viewLifecycleOwner) {
            it.consume()?.let {
                with(binding) {
                    if (calendarView.layoutManager != null) calendarView.smoothScrollToMonth(
                        currentMonth
                    )
                }
            }
        }
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            setViewState(it)
        }

        // Only Callback events show the warning dialog. Other events, and events already consumed,
        // are ignored.
        viewModel.confirmationEvents.observe(viewLifecycleOwner) {
            when (val pending = it.consume()) {
                is ConfirmationEvent.Callback -> pending.showWarningDialog()
                else -> Unit
            }
        }
    }

    private fun setViewState(state: AttendanceViewState) {
        if (state.isLoading) {
            showProgressDialog(requireContext())
        } else {
            dismissProgressDialog()
        }
        // This is overridden just below whenever a calendar period exists, because the no-data
        // text is then hidden.
        binding.tvNoData.setVisible(state.isNoData)
        with(binding) {
            state.calendarPeriod?.let {
                tvNoData.setVisible(false)
                bgView.setVisible(false)
                val beginYear = Calendar.getInstance(Locale.forLanguageTag("ru"))
                    .apply { time = it.beginDate }.get(Calendar.YEAR)
                // Calendar.MONTH counts from zero, so a September date gives 8, and adding 1 gives
                // 9 for YearMonth.of.
                val beginMonthNumber = Calendar.getInstance(Locale.forLanguageTag("ru"))
                    .apply { time = it.beginDate }.get(Calendar.MONTH) + 1
                val startMonth = YearMonth.of(beginYear, beginMonthNumber)
                val endYear = Calendar.getInstance(Locale.forLanguageTag("ru"))
                    .apply { time = it.endDate }.get(Calendar.YEAR)
                val endMonthNumber = Calendar.getInstance(Locale.forLanguageTag("ru"))
                    .apply { time = it.endDate }.get(Calendar.MONTH) + 1
                val endMonth = YearMonth.of(endYear, endMonthNumber)

                buttonAddNotification.setVisibleAnimated(userInfo.getUserType() != "student")
                calendarView.apply {
                    dayViewResource = R.layout.fragment_attendance_calendar_day

                    // Lambdas are passed instead of values so that each rebind sees the current
                    // mode and selection. Days can be selected only in selection mode and only
                    // inside startMonth..endMonth, a range that includes both ends.
                    dayBinder = CalendarDayAdapter(
                        { mode },
                        viewModel::getCalendarDay,
                        { selectedDates },
                        this@AttendanceFragment::showDayDetails,
                        { date -> mode == DayMode.SELECTION && YearMonth.from(date) in startMonth..endMonth },
                        { date -> YearMonth.from(date) in startMonth..endMonth }
                    )


                    monthHeaderResource = R.layout.fragment_attendance_calendar_month

                    monthHeaderBinder = MonthHeaderAdapter()

                    setHasFixedSize(true)
                    setNestedScrollingEnabled(false)
                    // If setup or the scroll throws, the exception is logged, sent to Crashlytics,
                    // and the screen re-renders with a newly constructed AttendanceViewState.
                    try {
                        setup(startMonth, endMonth, DayOfWeek.MONDAY)
                        scrollToMonth(currentMonth)
                    } catch (e: Exception) {
                        Timber.e(e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        setViewState(AttendanceViewState())
                    }
                }
            } ?: run {
                // With no period, the add button stays hidden for every user type.
                buttonAddNotification.setVisible(false)
            }
            state.reasonList?.let {
                // An empty reason list is ignored, and the reasons loaded before stay in place.
                if (it.isNotEmpty()) {
                    with(binding) {
                        reasons.clear()
                        reasons.addAll(it)
                        val adapter = ArrayAdapter(
                            requireContext(),
                            R.layout.dropdown_menu_popup_item,
                            reasons.map { it.name })
                        dayNotificationView.spinnerReason.setAdapter(adapter)
                        var notification: NotificationBySubjectPostModel? = null
                        // Picks the first selected day, in set iteration order, that already has a
                        // notification. It checks day notifications by date string first, then
                        // subject and lesson notifications by date-time string.
                        for (date in selectedDates) {
                            notification =
                                with(viewModel) {
                                    dayNotifications.find { it.date == date.toDate().toDateString() }
                                        ?: subjectNotifications.find {
                                            it.date == date.toDate().toDateTimeString()
                                        }
                                        ?: lessonNotifications.find { it.date == date.toDate().toDateTimeString() }
                                }
                            if (notification != null) {
                                break
                            }
                        }
                        // Preselects the existing notification's reason. If that id is not in the
                        // list, or if there is no notification, the last reason in the list is
                        // used. For example, with reasons [A, B, C] and no notification, C is
                        // chosen.
                        val reason = if (notification != null) {
                            notification.nonattendanceReasonId.let { reason ->
                                it.find { it.id == reason }?.name ?: it.last().name
                            }
                        } else {
                            it.last().name
                        }
                        dayNotificationView.spinnerReason.setText(
                            reason,
                            false
                        )
                        // Prefills the existing description, or clears the field so text from a
                        // previous edit does not carry over.
                        dayNotificationView.etDescription.setText(
                            notification?.description ?: ""
                        )
                    }
                }
            }
            if (state.isSuccess && !state.message.isNullOrEmpty()) {
                // On success, closing the dialog hides the bulk panel, leaves selection mode and
                // reloads attendance so the calendar shows the change.
                showMessageDialog(requireContext(), state.message) {
                    binding.dayNotificationView.container.setVisible(false)
                    setSelectionMode(false)
                    viewModel.loadAttendance()
                }
            }
            // Any message without isSuccess is treated as an error, and the background view is
            // shown again.
            if (!state.isSuccess && !state.message.isNullOrEmpty()) {
                showError(state.message)
                bgView.setVisible(true)
            }
        }
    }

    fun showDayDetails(model: CalendarDayUiModel?) {
        setDetailsVisible(true)
        // The details open at the page's top: the page scrolls there, so a day tapped low in the calendar shows them.
        (binding.calendarView.parent.parent as android.view.View).scrollTo(0, 0)

        // A list is replaced only when the new one is non-empty. Otherwise the old items stay in a
        // hidden list until setDetailsVisible(false) clears them.
        if (!model?.subjects.isNullOrEmpty()) {
            subjectsAdapter.setItems(model?.subjects.orEmpty())
        }
        dayRecycler?.setVisible(
            !model?.subjects.isNullOrEmpty()
        )
        typeTitle?.setVisible(!model?.subjects.isNullOrEmpty())
        // The title changes only for the "spoType" org type. Every other type gets the default
        // title.
        typeTitle?.text = requireContext().getString(
            if (userInfo.getOrgType() == "spoType") {
                R.string.attendance_details_title_SPO
            } else {
                R.string.attendance_details_title
            }
        )

        if (!model?.events.isNullOrEmpty()) {
            eventsAdapter.setItems(model?.events.orEmpty())
        }
        eventRecycler?.setVisible(!model?.events.isNullOrEmpty())
        eventTitle?.setVisible(!model?.events.isNullOrEmpty())
        // Formats the date as day, month name and weekday under the Russian locale. With no model
        // or date, the text is empty.
        dateView?.setText(
            model?.date?.format(
                DateTimeFormatter.ofPattern(
                    "dd MMMM, EEEE",
                    Locale.forLanguageTag("ru")
                )
            ) ?: ""
        )
    }

    /**
     * Hiding the panel empties both adapters and forces a full redraw, so stale rows never flash
     * the next time the panel opens.
     */
    internal fun setDetailsVisible(state: Boolean) {
        with(binding) {
            attendanceDetailsViewStub.setVisible(state)
            if (!state) {
                subjectsAdapter.setItems(emptyList())
                eventsAdapter.setItems(emptyList())
                subjectsAdapter.notifyDataSetChanged()
                eventsAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun initViews() {
        with(binding.bgView)
        {
            // Coil loads the background drawable into bgView asynchronously, through the image
            // loader attached to the context.
            val imageLoader = context.imageLoader
            val request = ImageRequest.Builder(context)
                .data(R.drawable.bg_main)
                .target(this)
                .build()
            imageLoader.enqueue(request)
        }
        with(binding) {
            // Any org type other than "spoType" gets the school legend strings, because the else
            // branch repeats the school case.
            if (userInfo.getOrgType() == "schoolType") {
                this.layoutLegend.attendanceLegendCompleteAbsenceTextView.text =
                    requireContext().getString(R.string.attendance_legend_complete_absence)
                this.layoutLegend.attendanceLegendPartialAbsenceTextView.text =
                    requireContext().getString(R.string.attendance_legend_partial_absence)
            } else if (userInfo.getOrgType() == "spoType") {
                this.layoutLegend.attendanceLegendCompleteAbsenceTextView.text =
                    requireContext().getString(R.string.attendance_legend_complete_absence_SPO)
                this.layoutLegend.attendanceLegendPartialAbsenceTextView.text =
                    requireContext().getString(R.string.attendance_legend_partial_absence_SPO)
            } else {
                this.layoutLegend.attendanceLegendCompleteAbsenceTextView.text =
                    requireContext().getString(R.string.attendance_legend_complete_absence)
                this.layoutLegend.attendanceLegendPartialAbsenceTextView.text =
                    requireContext().getString(R.string.attendance_legend_partial_absence)
            }
            buttonAddNotification.setVisible(userInfo.getUserType() != "student")
            buttonAddNotification.setOnSingleClickListener {
                switchSelectionMode(true)
            }
            buttonSelectionCancel.setOnSingleClickListener { switchSelectionMode(false) }
            buttonSelectionContinue.setOnSingleClickListener {
                // With exactly one day picked, the view model opens that day's notification. With
                // more than one, the bulk panel opens and reasons load, and their arrival fills
                // the dropdown in setViewState. With none, the tap does nothing.
                if (selectedDates.size == 1) {
                    viewModel.openDayNotification(selectedDates.first().toDate())
                } else if (selectedDates.size > 1) {
                    dayNotificationView.container.setVisible(true)
                    viewModel.loadReasons()
                }
            }
            viewModel.loadAttendance()
            // Save is enabled only when the picked text matches a loaded reason name, which is the
            // same lookup sendNotification relies on.
            dayNotificationView.spinnerReason.setOnItemClickListener { _, _, _, _ ->

                dayNotificationView.btnSave.isEnabled =
                    reasons.find {
                        it.name == dayNotificationView.spinnerReason.text.toString()
                    }?.id != null
            }

            dayNotificationView.etDescription.setupHideKeyboard(
                requireContext()
            )
            dayNotificationView.btnDelete.setOnSingleClickListener {
                sendNotification(false)
            }
            dayNotificationView.btnSave.setOnSingleClickListener {
                sendNotification(true)
            }
            setupToolbar(toolbar)
            // A view stub inflates only once, so this listener captures the detail views and
            // attaches the adapters a single time. The views keep those references from then on.
            attendanceDetailsViewStub.setOnInflateListener { baseViewStub, inflated ->
                val btnBack = inflated.findViewById<ImageView>(R.id.btnBack)
                eventRecycler = inflated.findViewById(R.id.recyclerEventView)
                eventTitle = inflated.findViewById(R.id.tvEventTitleName)
                dayRecycler = inflated.findViewById(R.id.recyclerView)
                typeTitle = inflated.findViewById(R.id.tvTypeTitleName)
                dateView = inflated.findViewById(R.id.tvDateName)
                val layout = inflated.findViewById<ConstraintLayout>(R.id.container)
                dayRecycler?.apply {
                    layoutManager = LinearLayoutManager(requireContext())
                    adapter = subjectsAdapter
                }
                eventRecycler?.apply {
                    layoutManager =
                        LinearLayoutManager(requireContext())
                    adapter = eventsAdapter
                }

                // Back leaves selection mode, which also clears the selected days, and hides the details.
                btnBack.setOnSingleClickListener { setSelectionMode(false); HideOnClickListener(this@AttendanceFragment)(it) }
            }
        }
    }

    /**
     * The dialog's answer is forwarded to this event's callback. onResult is set after show, on
     * the instance that was just created.
     */
    private fun ConfirmationEvent.Callback.showWarningDialog() {
        val dialog = AttendanceWarningDialog.newInstance(
            getString(R.string.attendance_days_notification_warning_message)
        )
        dialog.show(childFragmentManager, "AttendanceWarningDialogFragment")
        dialog.onResult = ResultCallbackAdapter { callback(it) }
    }
}
