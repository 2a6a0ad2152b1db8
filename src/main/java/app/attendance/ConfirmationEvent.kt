/*
 * Events asking the UI for confirmation; each carries a callback that receives the user's yes or
 * no.
 */
package app.attendance

sealed class ConfirmationEvent {
    class Callback(val callback: (Boolean) -> Unit) : ConfirmationEvent()
}
