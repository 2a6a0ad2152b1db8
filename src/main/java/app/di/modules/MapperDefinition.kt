/*
 * Koin definition that builds DiaryViewModel from three dependencies resolved by type from the
 * scope, ignoring the definition parameters.
 */
package app.di.modules

import app.diary.schedule.DiaryViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val MapperDefinition: Function2<Scope, DefinitionParameters, DiaryViewModel> = {
    scope, parametersHolder ->  DiaryViewModel(scope.get(), scope.get(), scope.get()) }
