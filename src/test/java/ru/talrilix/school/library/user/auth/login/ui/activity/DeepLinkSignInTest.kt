package ru.talrilix.school.library.user.auth.login.ui.activity

import android.content.Intent
import android.provider.Settings
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.stubPort
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.library.main.ui.activity.MainActivity
import stubs.server.long
import stubs.server.str

/**
 * Job 47: after the portal's dynamic link is kept (DeepLinkLaunchActivity's keys) and the app
 * restarts, the library sign-in logs in with the link's session and hands its address to the main
 * screen. (The link's own reading needs a FirebaseApp, which the build can't start: see the report.)
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkSignInTest : StubStand(port = stubPort) {

    @Test
    fun keptLinkSignsInAndOpensMainScreenWithItsAddress() {
        val app = RuntimeEnvironment.getApplication()
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val teacher = data.libraryUsers.first { it.str("login") == "teacher" }!!
        val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val session = data.newLibrarySession(teacher.long("id")!!, profileId)
        val backUrl = "https://content-host.example/player1/books/0000001A.1.0/articles/1.2"
        val launch = Robolectric.buildActivity(DeepLinkLaunchActivity::class.java).setup().get()
        launch.deepLinkStorage.preferences.edit()
            .putInt("DEEPLINK_USER_ID_KEY", session.userId.toInt())
            .putInt("DEEPLINK_PROFILE_ID_KEY", session.profileId.toInt())
            .putString("DEEPLINK_AUTH_TOKEN_KEY", session.token)
            .putString("DEEPLINK_BACK_URL_KEY", backUrl)
            .apply()

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var next: Intent? = null
        idleUntil(10000) { next = shadowOf(login).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals(backUrl, next!!.getStringExtra("DEEP_LINK_BACK_URL"))
    }
}
