package app.journal.comment

import f.a.a.a.n2.logging.CrashReporter

/**
 * Sends a caught request failure to the crash log, so the comment screens can turn it into their
 * error state.
 */
internal fun Throwable.report() = CrashReporter.logException(this)
