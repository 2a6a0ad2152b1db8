/*
 * Koin definition that builds AddHomeworkViewModel from two dependencies resolved by type from the
 * scope, ignoring the definition parameters.
 */
package app.di.modules

import app.teacher.homework.add.AddHomeworkViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val CacheRepositoryDefinition: Function2<Scope, DefinitionParameters, AddHomeworkViewModel> = {
    scope, parametersHolder -> AddHomeworkViewModel(scope.get(), scope.get()) }
