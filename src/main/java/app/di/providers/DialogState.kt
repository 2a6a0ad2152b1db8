/*
 * Keeps dialog state values in a mutable map keyed by DialogKey.
 */
package app.di.providers

class DialogState {
    enum class DialogKey {
        IS_SHOWING_DOWNLOAD_DIALOG
    }

    val states = mutableMapOf<DialogKey, Any>()
}
