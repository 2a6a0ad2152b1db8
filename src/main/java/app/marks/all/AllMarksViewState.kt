/*
 * One snapshot of the marks screen: loading flag, optional error text, subject rows and selected
 * period.
 */
package app.marks.all

import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel
import ru.talrilix.school.data.model.ui.marks.SubjectMarkUiModel

data class AllMarksViewState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val marks: List<SubjectMarkUiModel> = emptyList(),
    var selectedWeek: PeriodSelectionUiModel? = null
)
