/*
 * Koin definition that builds JournalViewModel from two dependencies resolved by type from the
 * scope, ignoring the definition parameters.
 */
package app.di.modules

import app.journal.melbevo.JournalViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val StoreDefinition: Function2<Scope, DefinitionParameters, JournalViewModel> = {
    scope, parametersHolder -> JournalViewModel(scope.get(), scope.get()) }
