// Pending: the library MainActivity shows no platform-messages dialog yet (its presenter opens no screen under the test).
package app.notification.adapter

import app.stand.StandUrlProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.talrilix.school.library.idleUntil
import ru.talrilix.school.library.main.ui.activity.MainActivity
import ru.talrilix.school.library.signInLibraryTeacher
import ru.talrilix.school.library.startStub
import stubs.server.ShadowEngine

/** Job 41: the library's main screen shows the platform's new messages in the "what's new" dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class PlatformMessagesTest {

    private val stub = startStub()

    @After
    fun stop() {
        stopKoin()
        stub.shutdown()
        System.clearProperty(StandUrlProvider.PROPERTY)
    }

    @Test
    fun newMessageOpensTheDialog() {
        signInLibraryTeacher(stub)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { activity.supportFragmentManager.findFragmentByTag("NotificationFragment") != null }

        assertTrue(activity.supportFragmentManager.findFragmentByTag("NotificationFragment") is NotificationMessagesDialog)
    }
}
