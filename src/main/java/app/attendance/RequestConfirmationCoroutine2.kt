package app.attendance

import kotlinx.coroutines.CompletableDeferred

/**
 * Resumes the waiting caller whether or not the user confirmed; onConfirmed runs only on a
 * positive result.
 */
fun requestConfirmationCoroutine2(
    action: ConfirmationResultHandler,
    result: Boolean,
    continuation: CompletableDeferred<Unit>
) {
    if (result) {
        action.outer.onConfirmed()
    }
    continuation.complete(Unit)
}
