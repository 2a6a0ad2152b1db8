/*
 * Koin definition that builds RsaaAuthViewModel from three dependencies resolved by type from the
 * scope, ignoring the definition parameters.
 */
package app.di.modules

import rsaa.auth.RsaaAuthViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ApiServiceDefinition: Function2<Scope, DefinitionParameters, RsaaAuthViewModel> = {
    scope, parametersHolder -> RsaaAuthViewModel(scope.get(), scope.get(), scope.get()) }
