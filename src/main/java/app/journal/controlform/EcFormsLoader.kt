package app.journal.controlform

import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.lesson.ControlForm
import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel

/**
 * Loads control forms bound to one EC form and publishes loading, error or ready state to the view
 * model.
 */
class EcFormsLoader(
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
    val users = repository.getStudentsByIds(null, controlForms, formId)

    val ecFormPaginator =
      repository.getPagedItems(null, listOf(formId), null, null)

    // Null when the paged request fails or returns no items; then only forms with no EC form
    // relation match the filter below.
    val elFormId = ecFormPaginator?.firstOrNull()?.ecFormId

    // Keep forms that are not deleted and are bound to the EC form of the first activity
    val usersList = users?.filter { it.deletedAt.isNullOrEmpty() }
      ?.filter {
        it.fieldFormRelation?.ecFormId == elFormId
      }

    // Null only when the student request itself returned null; an empty list still yields a ready
    // state with no items.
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
      // At most one item is marked selected per matching id; a null selectedId marks none.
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
      viewModel.render(readyState)
      viewModel.setState(readyState)
    }
  }
}
