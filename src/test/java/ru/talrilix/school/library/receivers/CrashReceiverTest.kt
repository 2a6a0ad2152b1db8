/*
 * Covers the crash broadcast and the crash screen. CrashReceiver first gets an unrelated action
 * directly. The crash action then goes through sendBroadcast, and the RuntimeException surfaces
 * only when the main looper runs the queued delivery. UncaughtExceptionActivity is built with a
 * throwable extra and checked for its title and for a cancel button that finishes it. With
 * IS_CRITICAL_WARNING set, that button is hidden.
 */
package ru.talrilix.school.library.receivers

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.library.UncaughtExceptionActivity

/** Job 49: the test-crash broadcast brings the app down (any other is ignored); the crash screen shows and closes. */
@RunWith(RobolectricTestRunner::class)
class CrashReceiverTest {

    @After
    fun stop() {
        // Koin allows one started context at a time, so each test stops it for the next.
        stopKoin()
    }

    @Test
    fun crashesOnlyOnTheCrashAction() {
        val context = RuntimeEnvironment.getApplication()
        // This is a direct call, so a throw for the unrelated action would fail the test here,
        // before the crash broadcast is sent.
        CrashReceiver().onReceive(context, Intent("some.other.ACTION"))
        context.sendBroadcast(Intent("ru.talrilix.school.library.ACTION_CRASH_BOOKS"))
        // sendBroadcast only queues the delivery on the main looper. Idling the looper runs the
        // receiver, and the receiver's exception is what assertThrows catches.
        assertThrows(RuntimeException::class.java) { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun crashScreenShowsAndCloses() {
        // The throwable travels as an extra, which works because exceptions are Serializable.
        val intent = Intent(RuntimeEnvironment.getApplication(), UncaughtExceptionActivity::class.java)
            .putExtra("THROWABLE", IllegalStateException("boom"))
        val screen = Robolectric.buildActivity(UncaughtExceptionActivity::class.java, intent).setup().get()
        // Runs pending main-thread work, so anything posted during setup has finished before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle()
        // The message is the action bar's title, above the screen's content.
        val title = screen.supportActionBar!!.customView.findViewById<android.widget.TextView>(R.id.tv_actionbar_title)
        assertEquals("Произошла ошибка. Приложение будет перезапущено", title.text.toString())
        assertTrue(title.isShown)
        val cancel = screen.findViewById<Button>(R.id.cancelBtn)
        assertEquals(View.VISIBLE, cancel.visibility)
        // Clicking cancel must finish the screen.
        cancel.performClick()
        assertTrue(screen.isFinishing)

        // Copies the first intent and only adds the critical flag, so the same throwable is shown
        // and only the cancel button's visibility should change.
        val critical = Robolectric.buildActivity(UncaughtExceptionActivity::class.java,
            Intent(intent).putExtra("IS_CRITICAL_WARNING", true)).setup().get()
        assertEquals(View.GONE, critical.findViewById<Button>(R.id.cancelBtn).visibility)
    }
}
