/*
 * Immutable UI state holding a loading flag and an optional error text, where null means no error.
 */
package app.qrreader.ui

data class QRCodeReaderState(val isLoading: Boolean = false, val errorMessage: String? = null)
