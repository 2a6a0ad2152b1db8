/*
 * Loads control forms for additional education. It renders and stores a loading state, fetches the
 * subject's program, then fetches the program's control-form groups for the given education
 * levels. It keeps only groups that are not deleted and that list this program, and marks the one
 * whose id equals controlFormId as selected. Each state is passed to both render and setState.
 */
package app.journal.controlform

import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel

internal suspend fun AeControlFormsLoader(viewModel: FormSelectionViewModel, subjectId: Int, educationLevelIds: ArrayList<Int>?, controlFormId: Int?) {
    var state = FormSelectionViewState(true)
    with(viewModel) {
        render(state)
        setState(state)
        networkRepository.getAeProgram(subjectId)?.also { program ->
            networkRepository.getGroupsByIds(
                program.aeControlFormIds,
                educationLevelIds
            )?.filter { it.deletedAt.isNullOrEmpty() }
                ?.filter { it.aeProgramIds?.contains(program.id) ?: false }?.map {
                    ControlFormUiModel(it.id, it.name, controlFormId == it.id, it.isExam, it.weight, it.gradeSystemId)
                }?.also { controlForms ->
                    state = FormSelectionViewState(controlFormList = controlForms)
                    render(state)
                    setState(state)
                } ?: run {
                // This branch runs only when the group request returns null; an empty filtered
                // list still takes the success path above.
                state = FormSelectionViewState(errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
                render(state)
                setState(state)
            }
        } ?: run {
            state = FormSelectionViewState(errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
            render(state)
            setState(state)
        }
    }

}
