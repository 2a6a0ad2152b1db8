/*
 * Loads all subjects with both filters null and turns them into subject selector items, merging
 * subjects that share a display name. On a null response it renders and stores an error state,
 * then leaves load early. Otherwise it renders the list and then stores it.
 */
package app.period.selection

import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.notification.SelectorAdapterItem
import ru.talrilix.school.data.model.ui.notification.SelectorType

class SubjectsLoader(
    private val viewModel: ExtraFilterSelectorViewModel
) {

    suspend fun load() {
        val adapterItems = mutableListOf<SelectorAdapterItem>()
        val subjects =
            viewModel.networkRepository
                .getSubjects(null, null) ?: run {
                val errorState = ExtraFilterSelectorState(
                    errorMessage = viewModel.contextHolder
                        .getString(R.string.error_system_not_available_message)
                )
                viewModel.render(errorState)
                viewModel.prepareState(errorState)
                return
            }

        for (subject in subjects) {
            // Matching uses the exact name. For example, subjects 3 and 7 with the same name
            // become one item with id 3.
            val similarItem = adapterItems.find { it.displayName == subject.name }
            if (similarItem == null) {
                adapterItems.add(
                    SelectorAdapterItem(
                        subject.id,
                        subject.name,
                        false,
                        SelectorType.SUBJECT
                    )
                )
            } else {
                // This changes the item already in the list, so in that example id 7 is added to
                // its extraIds while 3 stays the main id.
                similarItem.extraIds.add(subject.id)
            }
        }

        val newState = ExtraFilterSelectorState(adapterItems = adapterItems)
        viewModel.render(newState)
        viewModel.prepareState(newState)
    }

}
