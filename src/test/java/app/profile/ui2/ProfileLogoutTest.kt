/*
 * Checks the profile screen in two roles. For a student, whose name and type sit only in
 * preferences, it checks the name shown and that the last colour swatch and the support phone
 * scroll into view whole. It then checks that the phone starts a dial intent, and that logging out
 * returns to the menu and clears the user type. For a parent with a live session, it opens the
 * code-word dialog and checks the server's word and its validity line. It also picks the
 * hundred-point scale, opens the diary choice, and after stopping the activity finds the scale
 * kept.
 */
package app.profile.ui2

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.auth3.UserPreferences
import app.diary.select.DiarySelectFragment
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
import stubs.server.long
import stubs.server.str

/** Job 16: the profile (bottom-nav "user") shows the signed-in user; logging out clears the session and returns to sign-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileLogoutTest : StubStand() {

    @Test
    fun profileShowsTheUserAndLogoutReturnsToSignIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val koin = KoinContextHandler.get()
        val prefs = koin.get<UserPreferences>()
        // No session is made; the screen reads only this stored type and name.
        prefs.preferences.edit().putString("user_type", "student").putString("user_name", "Сидоров Пётр").commit()

        koin.get<ScreenNavigator>().openProfile()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails the test if another screen is in the main host.
        val profile = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as ProfileFragment
        assertEquals("Сидоров Пётр", profile.requireView().findViewById<TextView>(R.id.tvProfileName).text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the click guard drops taps in the first second
        // The last theme swatch and the support's phone, past the screen's end, scroll into view whole (the profile didn't scroll).
        fun reach(v: View) = v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
            .also { shadowOf(Looper.getMainLooper()).idle() }.let { Rect().let { r -> v.getGlobalVisibleRect(r) && r.height() == v.height } }
        // reach asks for the view's whole rect on screen at once, runs the looper, then requires
        // its visible height to equal its full height.
        assertTrue(reach(profile.requireView().findViewById(R.id.viewRed)))
        val call = profile.requireView().findViewById<TextView>(R.id.tvSupportInfo)
        assertTrue(reach(call))
        call.performClick()
        // The click must start an activity whose data is the tel: URI of the support number
        // string, as recorded by Robolectric.
        assertEquals("tel:" + activity.getString(R.string.menu_support_phone_number), shadowOf(activity).nextStartedActivity.dataString)
        // Log out; the idle below lets navigation and clearing finish.
        profile.requireView().findViewById<TextView>(R.id.tvExitTitle).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) is MenuFragment)
        // Logout leaves no user type in the preferences.
        assertNull(prefs.getUserType())
    }

    /** A parent asks for the voice assistant's code word (the server's word is shown) and picks the hundred-point scale, which is kept. */
    @Test
    fun codeWordIsShownAndTheChosenGradeScaleIsKept() {
        val parent = stub.data.users.first { it.str("login") == "parent" }!!
        val profileId = parent.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        // The session is made with the esia sign-in mode and activated so its token is accepted.
        val session = stub.data.newDiarySession(parent.long("id")!!, profileId, "esia").also { stub.data.activate(it) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val prefs = KoinContextHandler.get().get<UserPreferences>()
        // Only the cookie and the user type are stored, in the form a sign-in leaves them.
        prefs.preferences.edit().putString("auth_cookie", "auth_token = ${session.authToken}; profile_id = $profileId;")
            .putString("user_type", "parent").commit()
        KoinContextHandler.get().get<ScreenNavigator>().openProfile()
        // One second of looper time both shows the profile and clears the click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val profile = controller.get().supportFragmentManager.findFragmentById(R.id.mainNavHost) as ProfileFragment

        profile.requireView().findViewById<View>(R.id.codeWordButton).performClick()
        var dialog: CodeWordDialogFragment? = null
        // Up to 100 rounds of idle and a 50 ms sleep, about five seconds, for the dialog to load
        // and be added.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            dialog = controller.get().supportFragmentManager.fragments.filterIsInstance<CodeWordDialogFragment>().firstOrNull()
            if (dialog != null) break
            Thread.sleep(50)
        }
        // The stub holds one code word; the dialog's title must show it.
        assertEquals(stub.data.codeWords.all().single().str("word"), dialog!!.requireView().findViewById<TextView>(R.id.code_word_title).text.toString())
        // How long the word holds, in minutes.
        val message = dialog!!.requireView().findViewById<TextView>(R.id.code_word_message).text.toString()
        // The message must contain a minute count followed by the time it lasts until.
        assertTrue(message, Regex("действует \\d+ мин, до ").containsMatchIn(message))

        profile.requireView().findViewById<View>(R.id.rbGradeHundred).performClick()
        // The parent's diary switcher shows its word and opens the choice of the child's diary.
        assertEquals("Сменить дневник", profile.requireView().findViewById<TextView>(R.id.tvChangeDiaryTitle).text.toString())
        profile.requireView().findViewById<View>(R.id.llChangeDiaryContainer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.mainNavHost) is DiarySelectFragment)
        // The activity is paused and stopped before the stored scale is read.
        controller.pause().stop()
        // The hundred-point choice is stored as "hundred".
        assertEquals("hundred", prefs.gradeType)
    }
}
