/*
 * Koin definition that builds TechSupportViewModel from two dependencies resolved by type from the
 * scope, ignoring the definition parameters.
 */
package app.di.modules

import tech_support.TechSupportViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val RepositoryDefinition: Function2<Scope, DefinitionParameters, TechSupportViewModel> = {
    scope, parametersHolder -> TechSupportViewModel(scope.get(), scope.get()) }
