/*
 * Koin definition that builds AddCommentViewModel from two dependencies resolved by type from the
 * scope, ignoring the definition parameters.
 */
package app.di.modules

import app.journal.comment.AddCommentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val UseCaseDefinition: Function2<Scope, DefinitionParameters, AddCommentViewModel> = {
    scope, parametersHolder -> AddCommentViewModel(scope.get(), scope.get()) }
