/*
 * Koin definition that builds InfoMessageViewModel from two dependencies resolved by type from the
 * scope, ignoring the definition parameters.
 */
package app.di.modules

import app.info.message.InfoMessageViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ListenerDefinition: Function2<Scope, DefinitionParameters, InfoMessageViewModel> = {
    scope, parametersHolder -> InfoMessageViewModel(scope.get(), scope.get()) }
