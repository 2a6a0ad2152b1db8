/*
 * An immutable screen snapshot whose defaults mean not loading, with no error and empty period and
 * subject lists. Use copy to change it.
 */
package app.melbevo

import ru.talrilix.school.data.model.ui.marks.AttestationPeriodUiModel
import ru.talrilix.school.data.model.ui.marks.SubjectMelbeVoUiModel

data class MelbeVoViewState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val periods: List<AttestationPeriodUiModel> = emptyList(),
    val subjects: List<SubjectMelbeVoUiModel> = emptyList(),
)
