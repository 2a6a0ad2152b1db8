/*
 * Koin definition that builds DiaryDetailsViewModel from two dependencies resolved by type from
 * the scope, ignoring the definition parameters.
 */
package app.di.modules

import app.diary.details.DiaryDetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ClientDefinition: Function2<Scope, DefinitionParameters, DiaryDetailsViewModel> = {
    scope, parametersHolder -> DiaryDetailsViewModel(scope.get(), scope.get()) }
