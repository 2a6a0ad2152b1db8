package ru.talrilix.school.library.receivers

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import app.lesson.StubStand
import app.network.ServerTimeSync
import app.session.init.AppComponentHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity
import stubs.server.StubData

/** A device clock 40 days behind the server's makes the library login ask for the date settings; a later clock change shifts the offset. */
@RunWith(RobolectricTestRunner::class)
class ServerClockTest : StubStand(StubData().apply { clockShiftMillis = 40L * 86_400_000 }) {

    @Test
    fun loginWarnsOfTheClockAndTimeChangeShiftsTheOffset() {
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.supportFragmentManager.findFragmentByTag("DIFF_WITH_SERVER_TIME_IS_MUCH") != null) break
            Thread.sleep(100)
        }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("DIFF_WITH_SERVER_TIME_IS_MUCH"))
        assertEquals(-40.0, ServerTimeSync.serverTimeDiff / 86_400_000.0, 0.01)

        // The wall clock was set a minute forward since the sync: the receiver moves the offset with it.
        val sync = AppComponentHolder.sessionComponent().getJabberComponent()
        val before = ServerTimeSync.serverTimeDiff
        sync.lastUpdateWallMillis -= 60_000
        activity.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60_000.0, (ServerTimeSync.serverTimeDiff - before).toDouble(), 5_000.0) // Robolectric's elapsed clock stands still
    }
}
