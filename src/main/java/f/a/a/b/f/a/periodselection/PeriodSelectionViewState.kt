/*
 * Holds one immutable snapshot of the period-selection screen: loading flag, week and period
 * lists, an error message and the selected week, with defaults meaning an empty, idle screen.
 */
package f.a.a.b.f.a.periodselection

import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel
import ru.talrilix.school.data.model.ui.marks.WeekSelectionUiModel

data class PeriodSelectionViewState(
    val isLoading: Boolean = false,
    val childNoGroups: Boolean = false,
    val weeks: List<WeekSelectionUiModel> = emptyList(),
    val periods: List<PeriodSelectionUiModel> = emptyList(),
    val errorMessage: String? = null,
    var selectedWeek: PeriodSelectionUiModel? = null
)
