package app.journal.controlform

import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.lesson.ControlForm
import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel

/**
 * Same flow as the EC loader but without the EC form filter, so every non-deleted form is listed.
 */
class UsFormsLoader(
  private val scope: CoroutineScope,
  private val viewModel: FormSelectionViewModel,
  private val controlForms: List<ControlForm>,
  private val formId: Int,
  private val selectedId: Int?
) {

  suspend fun load() {
    val state = FormSelectionViewState(isLoading = true)
    viewModel.render(state)
    viewModel.setState(state)

    val repository = viewModel.networkRepository
    val users = repository.getUsersWithFilter(null, controlForms, formId)

    // A null or empty deletedAt counts as not deleted.
    val usersList = users?.filter { it.deletedAt.isNullOrEmpty() }

    // Only a null response shows the error; an empty result gives an empty ready list.
    if (usersList == null) {
      val errorState =
        FormSelectionViewState(
          isLoading = false,
          errorMessage = viewModel.contextHolder
            .getString(
              R.string.error_system_not_available_message
            )
        )
      viewModel.render(errorState)
      viewModel.setState(errorState)
    } else {
      val items = usersList.map {
        ControlFormUiModel(
          it.id,
          it.name,
          selectedId == it.id,
          it.isExam,
          it.weight,
          it.gradeSystemId
        )
      }

      val readyState = FormSelectionViewState(
        isLoading = false,
        controlFormList = items
      )
      // Render runs before setState, so getState still returns the previous state during
      // rendering.
      viewModel.render(readyState)
      viewModel.setState(readyState)
    }
  }
}
