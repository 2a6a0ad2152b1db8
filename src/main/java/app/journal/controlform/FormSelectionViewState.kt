/*
 * The defaults describe an idle screen, with no loading, no error message and an empty form list.
 */
package app.journal.controlform

import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel

data class FormSelectionViewState(
  val isLoading: Boolean = false,
  val errorMessage: String? = null,
  val controlFormList: List<ControlFormUiModel> = emptyList()
)
