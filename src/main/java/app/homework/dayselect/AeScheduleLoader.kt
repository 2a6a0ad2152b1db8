/*
 * Builds the selectable-day list for one group from its Ae course calendar plans and publishes it
 * through DaySelectionViewModel. invoke first publishes a loading state, then fetches the Ae
 * lesson schedule for the school-year bounds and the group's plans. A null plan list ends in an
 * error state. Otherwise qualifying lesson days are tagged with schedule ids, deduplicated, sorted
 * and marked for selection before the days state is published.
 */
package app.homework.dayselect

import app.auth.session.isSameDay

import app.ui.util.DateUtils
import app.auth.session.toDate
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale

internal class AeScheduleLoader(
    private val scope: CoroutineScope,
    private val viewModel: DaySelectionViewModel,
    private val groupId: Int,
    private val selectedDay: DaySelectionUIModel?
) {

    /**
     * Each state is rendered and then stored in viewModel.state, in that order, for the loading,
     * error and result states alike.
     */
    suspend operator fun invoke() {
        val networkRepository = viewModel.networkRepository
        DaySelectionViewState(isLoading = true).let {
            viewModel.render(it)
            viewModel.state = it
        }
        val aeSchedule = networkRepository.getAeLessonSchedule(
            DateUtils.getSchoolYearBounds().first,
            DateUtils.getSchoolYearBounds().second
        )
        val aePlans = networkRepository.getAeCourseCalendarPlans(listOf(groupId))
        // A null plan list renders the error state and ends loading there.
        aePlans ?: run {
            DaySelectionViewState(
                errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message)
            ).let {
                viewModel.render(it)
                viewModel.state = it
            }
            return
        }
        val tempCalendar = arrayListOf<DaySelectionUIModel>()
        val calendar = arrayListOf<DaySelectionUIModel>()
        aePlans?.forEach { plan ->
            if (!plan.aeCourseCalendarLessons.isNullOrEmpty()) {
                // The schedule id is that of the first schedule entry whose aeLessonId equals this
                // lesson's aeCourseLessonId, or 0 if none matches or the schedule is null.
                plan.aeCourseCalendarLessons.forEach { lesson ->
                    // ищем ид урока
                    val scheduleId = aeSchedule?.firstOrNull { scheduleLesson ->
                        scheduleLesson.aeLessonId == lesson.aeCourseLessonId
                    }?.id ?: 0
                    // A null date becomes an empty string, which fails to parse. Any parse failure
                    // yields null, so the day falls back to the current moment, Date().
                    val parsedDate = try {
                        val format = lesson.date ?: ""
                        SimpleDateFormat("dd.MM.yyyy", Locale.forLanguageTag("ru")).parse(format)
                    } catch (e: Throwable) {
                        null
                    } ?: Date()
                    parsedDate.let { date ->
                        val minDate = selectedDay?.day ?: LocalDate.now().toDate()
                        // The minimum is selectedDay's day, or today's date via toDate when
                        // nothing is selected. Earlier lessons are dropped and the boundary itself
                        // is kept.
                        if (date.time >= minDate.time) {
                            DaySelectionUIModel(
                                date,
                                aeScheduleLesson = scheduleId
                            ).let(tempCalendar::add)
                        }
                    }
                }
            }
        }
        // Date equality compares millisecond time, so the first model for each instant survives.
        // For example, two lessons on the same day with schedule ids 12 and then 0 leave one entry
        // carrying 12.
        val uniqueCalendar = HashSet<Date>().let { set ->
            val list = arrayListOf<DaySelectionUIModel>()
            tempCalendar.forEach {
                if (set.add(it.day)) {
                    list.add(it)
                }
            }
            list
        }
        calendar.addAll(uniqueCalendar)
        if (calendar.size > 1) {
            calendar.sortWith(AeDayComparator())
        }
        if (selectedDay != null) {
            // After the ascending sort, only the last entry for which isSameDay holds is flagged.
            calendar.lastOrNull { it.day.isSameDay(selectedDay.day) }?.isSelected = true
        }
        DaySelectionViewState(days = calendar).let {
            viewModel.render(it)
            viewModel.state = it
        }
    }

    private class AeDayComparator : Comparator<DaySelectionUIModel> {
        override fun compare(o1: DaySelectionUIModel, o2: DaySelectionUIModel): Int {
            return compareValues(o1.day, o2.day)
        }
    }
}
