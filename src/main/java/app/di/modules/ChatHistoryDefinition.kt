/*
 * Koin definition lambda that builds a WebViewViewModel from one dependency resolved by type.
 */
package app.di.modules

import app.webview.WebViewViewModel
import org.koin.core.definition.Definition

val WebViewViewModelDefinition: Definition<WebViewViewModel> = { WebViewViewModel(get()) }
