/*
 * Holds the day-selection screen's loading flag, list of days, optional error and mutable selected
 * day, all with empty defaults.
 */
package app.homework.dayselect

import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel

data class DaySelectionViewState(
    val isLoading: Boolean = false,
    val days: List<DaySelectionUIModel> = listOf(),
    val errorMessage: String? = null,
    var selectedDay: DaySelectionUIModel? = null,
)
