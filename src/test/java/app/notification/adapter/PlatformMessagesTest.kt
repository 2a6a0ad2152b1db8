package app.notification.adapter

import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine

/** Job 41: the library's main screen shows the platform's new messages in the "what's new" dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class PlatformMessagesTest : StubStand(port = stubPort) {

    @Test
    fun newMessageOpensTheDialog() {
        val main = signInToLibrary("teacher")
        idleUntil(10000) { main.supportFragmentManager.findFragmentByTag("NotificationFragment") != null }

        assertTrue(main.supportFragmentManager.findFragmentByTag("NotificationFragment") is NotificationMessagesDialog)
    }
}
