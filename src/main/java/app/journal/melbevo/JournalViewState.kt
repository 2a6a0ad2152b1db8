/*
 * A snapshot of the journal screen: the loading flag, an error message, the filtered date/student
 * grid, final-mark data, the current subject and education levels, and the chosen control form,
 * which is the only field that can be reassigned in place.
 */
package app.journal.melbevo

import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel
import ru.talrilix.school.data.model.ui.journal.JournalAttestationPeriodUiModel
import ru.talrilix.school.data.model.ui.journal.JournalDateUiModel
import ru.talrilix.school.data.model.ui.journal.JournalStudentUiModel

data class JournalViewState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val filteredData: Triple<String, List<JournalDateUiModel>, List<JournalStudentUiModel>>? = null,
    val finalMarkData: Triple<String, List<JournalAttestationPeriodUiModel>, List<JournalStudentUiModel>>? = null,
    val educationLevelIds: ArrayList<Int>? = null,
    val subjectId: Int? = null,
    var selectedControlForm: ControlFormUiModel? = null
)
