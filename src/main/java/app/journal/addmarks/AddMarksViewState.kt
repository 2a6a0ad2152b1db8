/*
 * Immutable snapshot of the mark-editing screen: operation flags, message, loaded control forms,
 * period end date and mark rows, replaced whole on each change.
 */
package app.journal.addmarks

import ru.talrilix.school.data.model.network.lesson.ControlForm
import ru.talrilix.school.data.model.ui.journal.AddMarkUiModel
import java.util.Date

data class AddMarksViewState(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val isDeleted: Boolean = false,
    val isSaved: Boolean = false,
    val message: String? = null,
    val data: List<ControlForm>? = null,
    val lastDatePeriod: Date? = null,
    val marks: List<AddMarkUiModel> = emptyList()
)
