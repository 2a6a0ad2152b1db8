package app.lesson

import android.os.Looper
import android.provider.Settings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.library.main.ui.activity.MainActivity
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity

/** Runs the main looper for [ms] while background work (network, socket) goes on; stops early once [done]. */
fun idleUntil(ms: Long, done: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end && !done()) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}

/** Signs [login] in through the library sign-in screen and opens the library main screen it starts. */
fun signInToLibrary(login: String): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, libraryLogin(login)).setup().get()

/** Signs [login] in through the library sign-in screen; returns the start of the screen it opens next. */
fun libraryLogin(login: String): android.content.Intent? {
    val app = RuntimeEnvironment.getApplication()
    // A device has an ANDROID_ID; the realtime socket's nick is made from it.
    Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    screen.presenter.loginWithCredentials(login, "secret")
    var next: android.content.Intent? = null
    idleUntil(10000) { next = shadowOf(screen).nextStartedActivity; next != null }
    idleUntil(3000)
    return next
}

/**
 * One stub port for every test in this JVM: the app's graph (AppComponentHolder) outlives a test
 * in Robolectric's sandbox, and its clients keep the base URL they were built with.
 */
val stubPort: Int by lazy { java.net.ServerSocket(0).use { it.localPort } }
