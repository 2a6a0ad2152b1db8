/*
 * Builds a new FilterState from LibraryFilterProvider each time apply runs, ignoring its Unit
 * input. It copies newKeses, the selected values of four parameter groups, the search text,
 * lastUpdate, the study level and the sort params. It also turns the slider ratios into UTC
 * epoch-second bounds.
 */
package app.filter.provider

import io.reactivex.functions.Function
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset

class FilterStateMapper<T : Any, R>(private val provider: LibraryFilterProvider) :
    Function<Unit, FilterState> {

    override fun apply(it: Unit): FilterState {
        val state = FilterState()
        for (keses in provider.newKeses) {
            state.addUnique(keses, state.items)
        }

        for (subject in provider.filterSource.selectedValues(provider.filterSource.subjects))
            state.addUnique(subject, state.subjects)

        for (eLevel in provider.filterSource.selectedValues(provider.filterSource.educationLevels))
            state.addUnique(eLevel, state.educationLevels)

        for (mType in provider.filterSource.selectedValues(provider.filterSource.materialTypes))
            state.addUnique(mType, state.types)

        for (level in provider.filterSource.selectedValues(provider.filterSource.studyingLevels))
            state.addUnique(level, state.levels)

        state.searchQuery = provider.searchText
        state.version = provider.lastUpdate
        state.studyingLevel = provider.studyLevel
        // Sliders left at their ends (0.0 and 1.0) keep fromDate and toDate at -1.
        if (provider.startRatio != 0.0 || provider.endRatio != 1.0) {
            val my = provider.ratioToYear(provider.startRatio)
            val ty = provider.ratioToYear(provider.endRatio)
            // ratioToYear returns a month count of year*12 plus a zero-based month, so /12 gives
            // the year and %12+1 the month. Ratio 0 gives 2014*12 = 24168, which is 1 January 2014
            // at 00:00:00. For the end bound, ty = 24181 gives February 2015, so toDate falls on
            // 28 February 2015 at 23:59:59.
            val fromDate = LocalDateTime.of(LocalDate.of(my / 12, my % 12 + 1, 1), LocalTime.of(0, 0, 0))
                .toEpochSecond(ZoneOffset.UTC)
            // The upper bound is the last second of the last day of the end month.
            val toDate = LocalDateTime.of(LocalDate.of(ty / 12, ty % 12 + 1, 1).plusMonths(1).minusDays(1), LocalTime.of(23, 59, 59))
                .toEpochSecond(ZoneOffset.UTC)
            state.fromDate = fromDate
            state.toDate = toDate
        }

        state.sortParams = provider.sortParams
        return state
    }
}
