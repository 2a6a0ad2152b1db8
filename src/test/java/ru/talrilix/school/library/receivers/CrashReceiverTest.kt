package ru.talrilix.school.library.receivers

import android.content.Intent
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The test-crash broadcast brings the app down; any other broadcast is ignored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CrashReceiverTest {

    @Test
    fun crashesOnlyOnTheCrashAction() {
        val context = RuntimeEnvironment.getApplication()
        CrashReceiver().onReceive(context, Intent("some.other.ACTION"))
        assertThrows(RuntimeException::class.java) {
            CrashReceiver().onReceive(context, Intent("ru.talrilix.school.library.ACTION_CRASH_BOOKS"))
        }
    }
}
