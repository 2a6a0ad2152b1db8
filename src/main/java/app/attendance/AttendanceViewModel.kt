package app.attendance

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.session.toDate
import app.auth.session.toDateString
import app.auth.session.toLocalDate
import app.attendance.notification.AttendanceSubjectNotificationFragment
import app.auth3.UserPreferences
import app.navigation.AttendanceSubjectNotificationFragmentCreator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.chat.data.SchoolRepository
import app.lesson.types.CompletionState
import app.resources.BaseViewModel
import app.ui.util.ConsumableValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.attendance.NotificationBySubjectPostModel
import ru.talrilix.school.data.model.ui.attendance.CalendarDayUiModel
import ru.talrilix.school.data.model.ui.attendance.EventUIModel
import ru.talrilix.school.data.model.ui.attendance_details.AttendanceDetailsUIModel
import ru.talrilix.school.data.model.ui.marks.PeriodUIModel
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/**
 * The attendance calendar of the pupil (for a parent: the chosen child). The calendar spans the
 * study periods of the pupil's groups; a day shows a complete absence when a notice covers the
 * whole day and a partial one when it names a lesson. A parent selects days and sends or removes
 * absence notices for them.
 */
class AttendanceViewModel(
    val networkRepository: SchoolRepository,
    val userPreferences: UserPreferences
) : BaseViewModel<AttendanceViewState>() {

    public override var state: AttendanceViewState = AttendanceViewState()

    /** Whole-day notices (attendance_notifications), matched by "yyyy-MM-dd HH:mm:ss" dates. */
    val subjectNotifications = mutableListOf<NotificationBySubjectPostModel>()

    /** Extracurricular notices (ec_attendance_notifications), matched by "yyyy-MM-dd" dates. */
    val dayNotifications = mutableListOf<NotificationBySubjectPostModel>()

    /** Additional-education notices (ae_attendance_notifications), matched by "yyyy-MM-dd" dates. */
    val lessonNotifications = mutableListOf<NotificationBySubjectPostModel>()

    /** Days whose notices are being sent or removed. */
    val pendingDates = mutableSetOf<Date>()

    /** Asks the screen to confirm replacing notices that already exist on the selected days. */
    val confirmationEvents = MutableLiveData<ConsumableValue<ConfirmationEvent>>()

    /** Reason and text of the notices being sent. */
    var reasonId: Int = 0
    var description: String? = null

    override fun prepareState(state: AttendanceViewState) {
        this.state = state
    }

    fun setViewState(state: AttendanceViewState) {
        this.state = state
    }

    fun notifyState(state: AttendanceViewState) {
        render(state)
    }

    fun resources(): Resources = contextHolder.resources

    fun getCalendarDay(date: LocalDate): CalendarDayUiModel? = DayDataFinder(this)(date)

    /**
     * Loads the calendar span and the pupil's notices for it, and marks every day that has one.
     */
    fun loadAttendance() {
        viewModelScope.launch(Dispatchers.IO) {
            AttendanceViewState(isLoading = true, dateList = state.dateList).let {
                setViewState(it)
                notifyState(it)
            }
            val groups = networkRepository.getGroups(userPreferences.getUserGroupIds())
            val scheduleIds = groups?.mapNotNull { it.periodsScheduleId }.orEmpty()
            val periods = if (scheduleIds.isEmpty()) null else networkRepository.getPeriodSchedules(scheduleIds)
                ?.flatMap { it.periods.orEmpty() }
            val beginDates = periods?.mapNotNull { parseDate(it.beginDate) }.orEmpty()
            val endDates = periods?.mapNotNull { parseDate(it.endDate) }.orEmpty()
            if (groups == null || beginDates.isEmpty() || endDates.isEmpty()) {
                val message = if (groups == null) {
                    contextHolder.getString(R.string.error_system_not_available_message)
                } else {
                    null
                }
                AttendanceViewState(
                    isNoData = true,
                    childNoGroups = groups != null && groups.isEmpty(),
                    message = message
                ).let {
                    setViewState(it)
                    notifyState(it)
                }
                return@launch
            }
            val period = PeriodUIModel(beginDate = beginDates.minOrNull()!!, endDate = endDates.maxOrNull()!!)
            val dateFrom = period.beginDate.toDateString()
            val dateTo = period.endDate.toDateString()

            subjectNotifications.clear()
            dayNotifications.clear()
            lessonNotifications.clear()
            networkRepository.getNotificationsByDate(dateFrom, dateTo)?.let { subjectNotifications.addAll(it) }
            networkRepository.getSubjectNotifications(dateFrom, dateTo)?.let { dayNotifications.addAll(it) }
            networkRepository.getNotifications(dateFrom, dateTo)?.let { lessonNotifications.addAll(it) }

            val notices = (subjectNotifications + dayNotifications + lessonNotifications).groupBy { it.date.take(10) }
            // An event lasts from its date to its end date; each of its days shows it.
            val events = networkRepository.getSchoolEvents(dateFrom, dateTo, groups.mapNotNull { it.classUnitId }.distinct().joinToString(","))
                .orEmpty().flatMap { event ->
                    val first = parseIsoDate(event.date.orEmpty()) ?: return@flatMap emptyList()
                    val last = parseIsoDate(event.dateEnd.orEmpty())?.toLocalDate() ?: first.toLocalDate()
                    generateSequence(first.toLocalDate()) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }
                        .map { it.toString() to event }.toList()
                }.groupBy({ it.first }, { it.second })
            val dateList = (notices.keys + events.keys)
                .mapNotNull { day ->
                    val date = parseIsoDate(day) ?: return@mapNotNull null
                    val dayNotices = notices[day].orEmpty()
                    // The lessons the day's school notices cover: a notice without a lesson (bell) covers them all.
                    val covered = subjectNotifications.filter { it.date.take(10) == day }
                    val lessons = if (covered.isEmpty()) emptyList() else networkRepository.getSchedule(date, Date(date.time + 86_399_000L), groups.map { it.id })
                        .orEmpty().filter { lesson -> lesson.isoDateTime?.startsWith(day) == true && covered.any { it.bellId == null || it.bellId == lesson.bellId } }
                    CalendarDayUiModel(
                        date = date.toLocalDate(),
                        hasEvent = events[day] != null,
                        // A notice without a lesson (bell) covers the whole day.
                        absenceType = if (dayNotices.isEmpty()) {
                            null
                        } else if (dayNotices.any { it.bellId == null }) {
                            CompletionState.COMPLETE
                        } else {
                            CompletionState.PARTIAL
                        },
                        absenceCreatedByParent = dayNotices.any { it.parentProfileId != null },
                        events = events[day]?.map {
                            EventUIModel(it.id, it.title, it.description, parseTime(day, it.intervalStart) ?: date, parseTime(day, it.intervalEnd) ?: date)
                        },
                        subjects = lessons.map { lesson ->
                            val start = parseTime(day, lesson.isoDateTime?.substringAfter('T')) ?: date
                            AttendanceDetailsUIModel(lesson.id, lesson.subjectName.orEmpty(), start, Date(start.time + (lesson.duration ?: 0) * 60_000L))
                        }.sortedWith(DetailsStartTimeComparator())
                    )
                }.toMutableList()

            AttendanceViewState(
                isNoData = dateList.isEmpty(),
                dateList = dateList,
                calendarPeriod = period
            ).let {
                setViewState(it)
                notifyState(it)
            }
        }
    }

    /** Loads the absence reasons for the notice panel. */
    fun loadReasons() {
        viewModelScope.launch(Dispatchers.IO) { loadNotificationReasons(this@AttendanceViewModel) }
    }

    /**
     * isSave true sends a whole-day notice for every selected day, replacing existing ones after
     * confirmation; false removes the notices of those days.
     */
    fun saveNotifications(isSave: Boolean, dates: Set<LocalDate>, reasonId: Int, description: String?) {
        this.reasonId = reasonId
        this.description = description
        dates.forEach { pendingDates.add(it.toDate()) }
        viewModelScope.launch(Dispatchers.IO) {
            operateNotifications(this@AttendanceViewModel, isSave, dates.toSet(), 0, "")
            if (isSave) pendingDates.clear()
        }
    }

    /** Opens the notice screen of a single day, where single lessons can be chosen. */
    fun openDayNotification(date: Date) {
        navigator.navigateTo(
            FragmentScreen(
                AttendanceSubjectNotificationFragment::class.java.name,
                clearContainer = true,
                fragmentCreator = AttendanceSubjectNotificationFragmentCreator(date)
            )
        )
    }

    /** Removes the notices with the given ids, one call each; each result is kept. */
    fun notificationsFromIds(subjectIds: Set<Int>, dayIds: Set<Int>, lessonIds: Set<Int>): List<Pair<Boolean, String?>> {
        val results = mutableListOf<Pair<Boolean, String?>>()
        subjectIds.forEach { results.add(networkRepository.deleteEntryById(it)) }
        dayIds.forEach { results.add(networkRepository.deleteGroup(it)) }
        lessonIds.forEach { results.add(networkRepository.markAttendance(it)) }
        return results
    }

    private fun parseDate(value: String?): Date? = value?.let {
        runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(it) }.getOrNull()
    }

    private fun parseIsoDate(value: String): Date? =
        runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(value) }.getOrNull()

    /** A day ("yyyy-MM-dd") at a time of day ("HH:mm", seconds ignored). */
    private fun parseTime(day: String, time: String?): Date? = time?.let {
        runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.forLanguageTag("ru")).parse("$day ${it.take(5)}") }.getOrNull()
    }

    companion object {
        /**
         * Sends one whole-day notice per date with the reason and text chosen on the screen. A
         * positive lessonNumber ties the notice to that lesson (bell).
         */
        fun notificationsFor(
            viewModel: AttendanceViewModel,
            dates: Set<LocalDate>,
            lessonNumber: Int,
            subjectName: String,
        ): List<Pair<Boolean, String?>> = dates.map { date ->
            viewModel.networkRepository.createNotification(
                NotificationBySubjectPostModel(
                    date = date.toDate().toDateString(),
                    bellId = lessonNumber.takeIf { it > 0 },
                    studentProfileId = viewModel.userPreferences.studentProfileId,
                    nonattendanceReasonId = viewModel.reasonId,
                    parentProfileId = viewModel.userPreferences.parentProfileId,
                    teacherProfileId = null,
                    description = viewModel.description ?: subjectName.takeIf { it.isNotEmpty() }
                )
            )
        }
    }
}
