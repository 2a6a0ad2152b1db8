/*
 * Koin definition that builds JournalClassViewModel from one dependency resolved by type from the
 * scope, ignoring the definition parameters.
 */
package app.di.modules

import app.journal.classlist.JournalClassViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val DataSourceDefinition: Function2<Scope, DefinitionParameters, JournalClassViewModel> = {
    scope, parametersHolder -> JournalClassViewModel(scope.get()) }
