package ru.talrilix.school.library.user.auth.login.ui.activity

import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import app.lesson.StubStand
import app.session3.SessionManager
import app.lesson.idleUntil
import app.lesson.stubPort
import app.test.dialog.MessageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import ru.talrilix.school.R
import stubs.server.long
import stubs.server.str
import ru.talrilix.school.library.main.ui.activity.MainActivity as LibraryMainActivity
import ru.talrilix.school.ui.main.MainActivity as DiaryMainActivity

/** The diary's "library" item opens the library sign-in; a stand account signs in and the library opens. */
@RunWith(RobolectricTestRunner::class)
class LibrarySignInTest : StubStand(port = stubPort) {

    @Test
    fun signsInWithCredentialsAndOpensTheLibrary() {
        // A device has an id; the realtime resource name is made from it (read through Settings.System).
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60")
        val diary = Robolectric.buildActivity(DiaryMainActivity::class.java).setup().get()
        diary.onNavigationItemSelected(RoboMenuItem(R.id.library))
        val open = shadowOf(diary).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, open.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, open).setup().get()
        login.findViewById<EditText>(R.id.etLoginBox).setText("teacher")
        login.findViewById<EditText>(R.id.etPasswordBox).setText("secret")
        login.findViewById<android.view.View>(R.id.btLogin).performClick()

        val looper = shadowOf(Looper.getMainLooper())
        var next: android.content.Intent? = null
        for (i in 0 until 300) {
            looper.idle()
            // The screen's permission request goes by; the next screen is the one it names.
            next = shadowOf(login).nextStartedActivity?.takeIf { it.component != null } ?: next
            if (next != null) break
            Thread.sleep(100)
        }
        assertEquals(next.toString(), LibraryMainActivity::class.java.name, next?.component?.className)
        // The session is the typed account's, not the guest's the screen may have started with.
        assertEquals(stub.data.libraryUsers.first { it.str("login") == "teacher" }!!.long("id"), SessionManager.getMainSession().userId.toLong())
    }

    /** An account whose only profile is a role the library doesn't serve (a deputy head) is told so and stays out. */
    @Test
    fun accountWithoutALibraryRoleIsTurnedAway() {
        stub.data.addLibraryUser("deputy", null, "Ольга", "Завучева", "deputy", stub.data.schools.all().first().long("id"))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.presenter.loginWithCredentials("deputy", "secret")
        idleUntil(10000) { login.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) != null }

        assertNotNull(login.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG))
        assertNull(SessionManager.getMainSession().currentProfile)
    }
}
