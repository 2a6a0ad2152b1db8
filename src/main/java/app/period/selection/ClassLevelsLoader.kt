/*
 * Fetches level control forms and turns them into class-level selector items, keeping the first
 * form for each id and sorting the items numerically by name. On failure and on success, a fresh
 * ExtraFilterSelectorState is passed to render and then to prepareState, so the view model's
 * stored state matches what was shown.
 */
package app.period.selection

import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.notification.SelectorAdapterItem
import ru.talrilix.school.data.model.ui.notification.SelectorType

class ClassLevelsLoader(
    private val viewModel: ExtraFilterSelectorViewModel
) {

    suspend fun load() {
        val controlForms = viewModel.networkRepository.getLevelControlForms()

        // A null response means the request failed, so an error-only state replaces the list and
        // nothing is built.
        if (controlForms == null) {
            val errorState = ExtraFilterSelectorState(
                errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message)
            )
            viewModel.render(errorState)
            viewModel.prepareState(errorState)
            return
        }

        val adapterItems = mutableListOf<SelectorAdapterItem>()
        // The id check rebuilds the id list on every pass, so a repeated id keeps its first name.
        for (controlForm in controlForms) if (!adapterItems.map { it.itemId }.contains(controlForm.id)) adapterItems.add(
            SelectorAdapterItem(
                controlForm.id,
                "${controlForm.name}",
                false,
                SelectorType.CLASS_LEVEL
            )
        )

        // Order by the first number in the name; names without a number go last
        adapterItems.sortBy {
            "\\d+".toRegex().find(it.displayName)?.value?.toInt() ?: 99
        }

        val newState = ExtraFilterSelectorState(adapterItems = adapterItems)
        viewModel.render(newState)
        viewModel.prepareState(newState)
    }

}
