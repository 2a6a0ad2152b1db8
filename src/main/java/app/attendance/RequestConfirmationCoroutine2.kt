/*
 * Runs onConfirmed only when result is true, then completes continuation in both cases.
 */
package app.attendance

import kotlinx.coroutines.CompletableDeferred

fun requestConfirmationCoroutine2(
    onConfirmed: () -> Unit,
    result: Boolean,
    continuation: CompletableDeferred<Unit>
) {
    if (result) {
        onConfirmed()
    }
    continuation.complete(Unit)
}
