/*
 * Immutable screen state: whether loading is in progress, and the loaded rows.
 */
package app.diary.select

import ru.talrilix.school.data.model.ui.diary.DiaryUiModel

data class DiarySelectState(
        val isLoading: Boolean = false,
        val data: List<DiaryUiModel>? = null
)
