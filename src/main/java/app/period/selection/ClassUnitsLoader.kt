/*
 * Builds the class-unit selector list for one class level, starting with a fixed entry that has a
 * null id. It requests class units and all groups concurrently inside coroutineScope and waits for
 * both. If either result is null, it shows an error state instead. Otherwise it keeps only units
 * that a group of this level points to, then renders and stores the state.
 */
package app.period.selection

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.diary.ClassUnit
import ru.talrilix.school.data.model.ui.notification.SelectorAdapterItem
import ru.talrilix.school.data.model.ui.notification.SelectorType

class ClassUnitsLoader(
    private val viewModel: ExtraFilterSelectorViewModel,
    private val classLevelId: Int
) {

    suspend fun load() = coroutineScope {
        val adapterItems = mutableListOf<SelectorAdapterItem>()
        adapterItems.add(
            SelectorAdapterItem(
                itemId = null, displayName = "Любой",
                isSelected = false, type = SelectorType.CLASS_UNIT
            )
        )

        val firstRequest = async {
            // The level id goes in as the number argument, and filterIsInstance keeps only
            // ClassUnit elements.
            viewModel.networkRepository.getClassUnits(number = classLevelId)?.filterIsInstance<ClassUnit>()
        }

        val secondRequest = async {
            viewModel.networkRepository.getAllGroups()
        }

        val classUnits = firstRequest.await()
        val groups = secondRequest.await()

        // Either failure discards the whole list, including the null-id entry.
        if (groups == null || classUnits == null) {
            val errorState = ExtraFilterSelectorState(
                errorMessage = viewModel.contextHolder
                    .getString(R.string.error_system_not_available_message)
            )
            viewModel.render(errorState)
            viewModel.prepareState(errorState)
            return@coroutineScope
        }

        val classUnitIds = groups.filter { it.classLevelId == classLevelId }.map {
            // A group without a class unit id maps to 0, so it matches only a unit whose id is 0.
            it.classUnitId ?: 0
        }
        // Units keep the repository's order, not the order of the groups.
        classUnits.filter { classUnitIds.contains(it.id) }.forEach {
            adapterItems.add(
                SelectorAdapterItem(
                    it.id,
                    it.name ?: "",
                    false,
                    SelectorType.CLASS_UNIT
                )
            )
        }

        val newState = ExtraFilterSelectorState(adapterItems = adapterItems)
        viewModel.render(newState)
        viewModel.prepareState(newState)
    }

}
