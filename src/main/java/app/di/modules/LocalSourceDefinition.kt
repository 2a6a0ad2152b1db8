/*
 * Koin definition that builds DaySelectionViewModel from two dependencies resolved by type from
 * the scope, ignoring the definition parameters.
 */
package app.di.modules

import app.homework.dayselect.DaySelectionViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val LocalSourceDefinition: Function2<Scope, DefinitionParameters, DaySelectionViewModel> = {
    scope, parametersHolder -> DaySelectionViewModel(scope.get(), scope.get()) }
