/*
 * Koin definition that builds FormSelectionViewModel from one dependency resolved by type from the
 * scope, ignoring the definition parameters.
 */
package app.di.modules

import app.journal.controlform.FormSelectionViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ConfigDefinition: Function2<Scope, DefinitionParameters, FormSelectionViewModel> = {
    scope, parametersHolder -> FormSelectionViewModel(scope.get()) }
