/*
 * Loads mark periods from the repository and turns them into a sorted, selectable list for the
 * view. getData renders a loading state, fetches progress on the IO dispatcher, merges and
 * deduplicates every entry's periods, parses their dates, sorts them by begin date and flags the
 * one that matches the given trimester. A null response renders an error state instead.
 */
package f.a.a.b.f.a.periodselection

import app.auth.session.isSameDay

import androidx.lifecycle.viewModelScope
import app.resources.BaseViewModel
import app.chat.data.SchoolRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.marks.MarkPeriod
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel
import ru.talrilix.school.data.model.ui.marks.PeriodUIModel

class PeriodSelectionViewModel(
    val networkRepository: SchoolRepository
) : BaseViewModel<PeriodSelectionViewState>() {

    /**
     * Holds the current view state; prepareState replaces it, and the error path in getData
     * assigns it directly.
     */
    public override var state = PeriodSelectionViewState()

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: PeriodSelectionViewState) {
        this.state = state
    }

    fun getData(trimester: PeriodSelectionUiModel?) {
        viewModelScope.launch {
            // Each render passes a fresh state, so fields such as periods go back to their
            // defaults while loading.
            render(PeriodSelectionViewState(isLoading = true))
            // async followed at once by await runs getProgress off the main thread and suspends
            // until it returns.
            val progressMarkPeriodCall = async(Dispatchers.IO) { networkRepository.getProgress() }
            val response = progressMarkPeriodCall.await()
            if (response == null) {
                val error = PeriodSelectionViewState(
                    errorMessage = contextHolder.getString(R.string.error_system_not_available_message)
                )
                render(error)
                // The error state is also stored, and the coroutine stops, so no period list is
                // built.
                state = error
                return@launch
            }

            val periods = mutableListOf<MarkPeriod>()
            // Entries whose periods are null are skipped.
            response.forEach {
                it.periods?.let { p -> periods.addAll(p) }
            }
            // Periods that are equal by MarkPeriod's equals, such as the same period listed by
            // several entries, are kept once.
            val distinctPeriods = periods.distinct()
            val periodModels = distinctPeriods.map {
                PeriodUIModel(
                    name = it.name.orEmpty(),
                    beginDate = parseDate(it.startIso),
                    endDate = parseDate(it.endIso)
                )
            }.sortedWith(BeginDateComparator())

            // A period is selected only if both its start and end fall on the same day as the
            // trimester's, as isSameDay decides; with a null trimester none is selected.
            val list = periodModels.map {
                PeriodSelectionUiModel(
                    name = it.name,
                    startTime = it.beginDate,
                    endTime = it.endDate
                ).apply {
                    // Mark the period that matches the previously chosen one
                    if (trimester != null && startTime.isSameDay(trimester.startTime) && endTime.isSameDay(trimester.endTime)) {
                        isSelected = true
                    }
                }
            }
            render(PeriodSelectionViewState(periods = list))
        }
    }

    /**
     * A null string gives the current date. A new yyyy-MM-dd formatter is made on each call, and
     * parse throws ParseException on a string that does not match, which is not caught here.
     */
    private fun parseDate(date: String?): Date {
        if (date == null) {
            return Date()
        }
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru"))
        return dateFormat.parse(date) ?: Date()
    }

    /**
     * Sorts ascending by begin date; sortedWith is stable, so periods with equal begin dates keep
     * their distinct order.
     */
    private class BeginDateComparator : Comparator<PeriodUIModel> {
        override fun compare(a: PeriodUIModel, b: PeriodUIModel): Int =
            compareValues(a.beginDate, b.beginDate)
    }
}
