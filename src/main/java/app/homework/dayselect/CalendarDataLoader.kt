/*
 * Builds the selectable-day list for one group from its regular calendar plans and publishes it
 * through DaySelectionViewModel. invoke shows a loading state, fetches the plans and shows an
 * error state if they are null. Otherwise it keeps lesson days on or after a minimum day, drops
 * duplicates, sorts them ascending, flags the selected day and publishes the result.
 */
package app.homework.dayselect

import app.auth.session.isSameDay

import app.auth.session.toDate
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel
import java.util.Date
import java.util.HashSet

internal class CalendarDataLoader(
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
        // A null plans result takes the error path below. An empty list instead ends with an empty
        // days state.
        val plans = viewModel.networkRepository.getCalendarPlans(groupId)
        // On a null result the error state is shown and loading ends there.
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
            if (!plan.lessons.isNullOrEmpty()) {
                // lesson.date is read as year, month and day at indexes 0, 1 and 2 for
                // LocalDate.of, which throws on an out-of-range value. The result goes through
                // toDate before the comparison.
                plan.lessons.forEach { lesson ->
                    //подумать возможно это можно передать как время без минут и тп
                    LocalDate.of(lesson.date[0], lesson.date[1], lesson.date[2]).let { date ->
                        date.toDate().let { outDate ->
                            val minDate = selectedDay?.day ?: LocalDate.now().toDate()
                            // The minimum is selectedDay's day, or today's date when none is
                            // selected. Days earlier than it are skipped and an equal instant is
                            // kept.
                            if (outDate.time >= minDate.time) {
                                DaySelectionUIModel(outDate).let(tempCalendar::add)
                            }
                        }
                    }
                }
            }
        }
        // The HashSet keys on Date, whose equality is by millisecond time, so only the first model
        // per instant is kept and plan order decides which.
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
            calendar.sortWith(CalendarDayComparator())
        }
        // Only the last entry for which isSameDay is true gets isSelected. If none matches, no day
        // is flagged.
        if (selectedDay != null) {
            calendar.lastOrNull { it.day.isSameDay(selectedDay.day) }?.isSelected = true
        }
        DaySelectionViewState(days = calendar).let {
            viewModel.render(it)
            viewModel.state = it
        }
    }

    private class CalendarDayComparator : Comparator<DaySelectionUIModel> {
        override fun compare(o1: DaySelectionUIModel, o2: DaySelectionUIModel): Int {
            return compareValues(o1.day, o2.day)
        }
    }
}
