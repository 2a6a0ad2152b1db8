/*
 * Screen state in which every field has a default, so each new state sets only the fields it
 * needs.
 */
package app.webview

data class WebViewViewState(val isLoading: Boolean = false,
                            val errorMessage: String? = null,
                            val url: String? = null)
