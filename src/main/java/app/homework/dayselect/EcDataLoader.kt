/*
 * Builds the selectable-day list for one group from its Ec course calendar plans and publishes it
 * through DaySelectionViewModel. invoke publishes a loading state, fetches the plans and stops
 * with an error state if they are null. Otherwise lesson dates on or after a minimum day become
 * models, which are deduplicated, sorted ascending and checked for the selected day before the
 * days state is published.
 */
package app.homework.dayselect

import app.auth.session.isSameDay

import app.auth.session.toDate
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale

internal class EcDataLoader(
    private val scope: CoroutineScope,
    private val viewModel: DaySelectionViewModel,
    private val groupId: Int,
    private val selectedDay: DaySelectionUIModel?
) {

    suspend operator fun invoke() {
        DaySelectionViewState(isLoading = true).let {
            viewModel.render(it)
            viewModel.state = it
        }
        // The group id is wrapped in a one-element list for the request.
        val plans = viewModel.networkRepository.getEcCalendarPlans(listOf(groupId))
        // The error state shown here ends loading.
        plans ?: run {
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
        plans?.forEach { plan ->
            if (!plan.ecCourseCalendarLessons.isNullOrEmpty()) {
                plan.ecCourseCalendarLessons.forEach { lesson ->
                    (lesson.date?.let {
                        // Dates are parsed in the yyyy-MM-dd pattern. A null date falls back to
                        // the current moment, Date().
                        SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(it)
                    } ?: Date()).let { date ->
                        val minDate = selectedDay?.day ?: LocalDate.now().toDate()
                        // The minimum is selectedDay's day or, without a selection, today's date
                        // via toDate. Only dates at or after it are collected.
                        if (date.time >= minDate.time) {
                            DaySelectionUIModel(date).let(tempCalendar::add)
                        }
                    }
                }
            }
        }
        // Date equality is by millisecond time, so lessons sharing a parsed day collapse to the
        // first model seen.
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
            calendar.sortWith(EcDayComparator())
        }
        if (selectedDay != null) {
            // The list is already sorted ascending, so the last entry that isSameDay matches is
            // the one marked selected.
            calendar.lastOrNull { it.day.isSameDay(selectedDay.day) }?.isSelected = true
        }
        DaySelectionViewState(days = calendar).let {
            viewModel.render(it)
            viewModel.state = it
        }
    }

    private class EcDayComparator : Comparator<DaySelectionUIModel> {
        override fun compare(o1: DaySelectionUIModel, o2: DaySelectionUIModel): Int {
            return compareValues(o1.day, o2.day)
        }
    }
}
