/*
 * Describes one screen snapshot: loading flag, optional error text, and loaded subjects.
 */
package app.journal.classlist

import ru.talrilix.school.data.model.ui.journal_class.JournalSubjectUIModel

data class JournalClassViewState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val data: List<JournalSubjectUIModel> = emptyList(),
)
