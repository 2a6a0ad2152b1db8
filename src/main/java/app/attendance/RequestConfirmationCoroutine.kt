/*
 * Posts a confirmation event carrying a callback to the UI, then suspends until that callback
 * reports the user's answer.
 */
package app.attendance

import app.auth.session.postEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun AttendanceViewModel.requestConfirmation(
    onConfirmed: () -> Unit) {
    coroutineScope<Unit> {
        // Completed from inside the callback; awaiting it keeps this call suspended until an
        // answer arrives.
        val confirmed = CompletableDeferred<Boolean>()
        confirmationEvents.postEvent(ConfirmationEvent.Callback { isConfirmed ->
                launch(Dispatchers.IO) {
                    // onConfirmed runs on the IO dispatcher only for a yes, and before the
                    // deferred completes, so the caller resumes after the action ends.
                    if (isConfirmed) onConfirmed()
                    confirmed.complete(isConfirmed)
                }
            })
        // Suspend until the user answers
        confirmed.await()
    }
}
