/*
 * Koin definition that builds UserViewModel from three dependencies resolved by type from the
 * scope, ignoring the definition parameters.
 */
package app.di.modules

import app.profile.ui2.UserViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ManagerDefinition: Function2<Scope, DefinitionParameters, UserViewModel> = {
    scope, parametersHolder -> UserViewModel(scope.get(), scope.get(), scope.get()) }
