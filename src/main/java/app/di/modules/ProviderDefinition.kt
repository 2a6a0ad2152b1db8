/*
 * Koin definition that builds QRCodeReaderViewModel from two dependencies resolved by type from
 * the scope, ignoring the definition parameters.
 */
package app.di.modules

import app.qrreader.ui.QRCodeReaderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ProviderDefinition: Function2<Scope, DefinitionParameters, QRCodeReaderViewModel> = {
    scope, parametersHolder -> QRCodeReaderViewModel(scope.get(), scope.get()) }
