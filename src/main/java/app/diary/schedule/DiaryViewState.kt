package app.diary.schedule

import app.ui.adapter.Identifiable

/**
 * The diary day list: the lessons of the selected day (and the acknowledgement button when due),
 * whether they are loading, and the error to show.
 */
data class DiaryViewState(
    val isLoading: Boolean = false,
    val data: List<Identifiable>? = null,
    val errorMessage: String? = null
)
