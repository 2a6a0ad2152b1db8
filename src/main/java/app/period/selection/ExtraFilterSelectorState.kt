/*
 * A snapshot of the selector screen that the loaders hand to the view model; selectedItem is its
 * only mutable field.
 */
package app.period.selection

import ru.talrilix.school.data.model.ui.notification.SelectorAdapterItem

data class ExtraFilterSelectorState(
    val isLoading: Boolean = false,
    val adapterItems: List<SelectorAdapterItem> = emptyList(),
    var selectedItem: SelectorAdapterItem? = null,
    val errorMessage: String? = null,
)
