/*
 * Koin definition lambda that constructs an ExtraFilterSelectorViewModel, resolving its single
 * argument by type from the current scope.
 */
package app.di.modules

import app.period.selection.ExtraFilterSelectorViewModel
import org.koin.core.definition.Definition

val ExtraFilterSelectorViewModelDefinition: Definition<ExtraFilterSelectorViewModel> = {
    ExtraFilterSelectorViewModel(get())
}
