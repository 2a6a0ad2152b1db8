package app.profile.ui2

import android.os.Looper
import android.widget.TextView
import app.auth3.UserPreferences
import app.lesson.StubStand
import app.menu.MenuFragment
import app.navigation.ScreenNavigator
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity

/** Job 16: the profile (bottom-nav "user") shows the signed-in user; logging out clears the session and returns to sign-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileLogoutTest : StubStand() {

    @Test
    fun profileShowsTheUserAndLogoutReturnsToSignIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val koin = KoinContextHandler.get()
        val prefs = koin.get<UserPreferences>()
        prefs.preferences.edit().putString("user_type", "student").putString("user_name", "Сидоров Пётр").commit()

        koin.get<ScreenNavigator>().openProfile()
        shadowOf(Looper.getMainLooper()).idle()
        val profile = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as ProfileFragment
        assertEquals("Сидоров Пётр", profile.requireView().findViewById<TextView>(R.id.tvProfileName).text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the click guard drops taps in the first second
        profile.requireView().findViewById<TextView>(R.id.tvExitTitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) is MenuFragment)
        assertNull(prefs.getUserType())
    }
}
