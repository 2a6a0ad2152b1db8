/*
 * Error callback for the presenter's Rx subscriptions that only prints the throwable's stack
 * trace.
 */
package ru.talrilix.school.library.main.presenter

object PrintStackTraceFunction : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        t.printStackTrace()
    }
}
