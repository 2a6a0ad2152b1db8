/*
 * One screen snapshot: a loading flag, optional error text and an optional school list.
 */
package teacher.schoolselect

import ru.talrilix.school.data.model.ui.school.SchoolUiModel

data class SchoolSelectViewState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val data: List<SchoolUiModel>? = null
)
