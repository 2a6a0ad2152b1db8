/*
 * Immutable state for the diary-selection screen: a loading flag and a diary list that defaults to
 * null rather than empty.
 */
package app.diary.select

import ru.talrilix.school.data.model.ui.diary.DiaryUiModel

data class DiarySelectViewState(
    val isLoading: Boolean = false,
    val data: List<DiaryUiModel>? = null
)
