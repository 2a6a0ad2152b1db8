package ru.talrilix.school

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

/** The app's start plants the crash-reporting tree: a logged error and its exception go to Crashlytics, a warning does not. */
@RunWith(RobolectricTestRunner::class)
class CrashReportingTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun errorsReachCrashlytics() {
        val failure = IllegalStateException("book file is damaged")
        Timber.w("only a warning")
        Timber.e(failure, "opening the book failed")
        val reported = ShadowLog.getLogsForTag("Crashlytics")
        assertTrue(reported.any { it.msg.startsWith("opening the book failed") })
        assertTrue(reported.any { it.throwable === failure })
        assertTrue(reported.none { it.msg == "only a warning" })
    }
}
