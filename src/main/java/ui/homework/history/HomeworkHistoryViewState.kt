/*
 * Immutable state for the homework history screen; its defaults describe an idle screen with no
 * history and no error.
 */
package ui.homework.history

import ru.talrilix.school.data.model.ui.diary_details.HomeworkHistoryUIModel

data class HomeworkHistoryViewState(
    val isLoading: Boolean = false,
    val homeworkHistory: List<HomeworkHistoryUIModel>? = null,
    val errorMessage: String? = null
)
