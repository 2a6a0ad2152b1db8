package app.menu

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.ui.main.MainActivity

/** Auto sign-in: a stored token and enter mode take the launcher past the menu to the system messages. */
@RunWith(RobolectricTestRunner::class)
class DiarySignInTest {

    private val stub = DiaryStand.start()

    @After
    fun stop() = DiaryStand.stop(stub)

    @Test
    fun storedTeacherTokenSignsInAndOpensSystemMessages() {
        val prefs = DiaryStand.storeSignIn(stub, "teacher", "rsaa")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Signed in: the push token is registered and the menu gave way to the system messages (or,
        // with none to show, to the diary they lead to).
        assertTrue(DiaryStand.waitFor { stub.data.pushTokens.all().isNotEmpty() && DiaryStand.shown(activity) !is MenuFragment })
        assertEquals("teacher", prefs.getUserType())
        assertTrue(prefs.getAuthCookie()!!.isNotEmpty())
    }
}
