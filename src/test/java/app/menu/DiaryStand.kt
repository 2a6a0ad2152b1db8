package app.menu

import android.os.Looper
import androidx.fragment.app.Fragment
import app.auth3.UserPreferences
import app.stand.StandUrlProvider
import org.koin.core.context.KoinContextHandler
import java.time.Duration
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long
import stubs.server.str

/** Test support for the diary's jobs: the stand-in servers, a stored sign-in, and waiting for a screen. */
object DiaryStand {

    fun start(): StubServer = StubServer(StubData().seedDemo()).start().also {
        System.setProperty(StandUrlProvider.PROPERTY, it.url().toString())
    }

    fun stop(stub: StubServer) {
        stopKoin()
        stub.shutdown()
        System.clearProperty(StandUrlProvider.PROPERTY)
    }

    fun prefs(): UserPreferences = KoinContextHandler.get().get()

    /** Stores a sign-in token of the seeded person [login] and the enter mode, as a past sign-in leaves them. */
    fun storeSignIn(stub: StubServer, login: String, mode: String): UserPreferences {
        val user = stub.data.users.first { it.str("login") == login }!!
        val profileId = user.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val session = stub.data.newDiarySession(user.long("id")!!, profileId, mode)
        return prefs().apply {
            setToken(session.roleToken)
            enterMode = mode
        }
    }

    /**
     * Runs the main looper, its clock going along with real time, until [cond] holds (the app works
     * on IO threads meanwhile) or 20 s pass.
     */
    fun waitFor(cond: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20000
        while (!cond() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return cond()
    }

    /** Lets [ms] of the main looper's time pass (the app's click guard drops taps in its first second). */
    fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun shown(activity: MainActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
}
