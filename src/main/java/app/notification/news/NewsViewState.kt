/*
 * Immutable snapshot the news screen renders: a loading flag, the items, and optional error text.
 */
package app.notification.news

import ru.talrilix.school.data.model.ui.notification.NewsUiModel

data class NewsViewState(
    val isLoading: Boolean = false,
    val data: List<NewsUiModel> = emptyList(),
    val errorMessage: String? = null
)
