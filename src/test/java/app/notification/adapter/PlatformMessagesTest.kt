package app.notification.adapter

import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.stand.StandUrlProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.StubServer

/** Job 41: the library's main screen shows the platform's new messages in the "what's new" dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class PlatformMessagesTest {

    private val stub = StubServer(StubData().seedDemo()).start(stubPort)

    @After
    fun stop() {
        stopKoin()
        stub.shutdown()
        System.clearProperty(StandUrlProvider.PROPERTY)
    }

    @Test
    fun newMessageOpensTheDialog() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
        val main = signInToLibrary("teacher")
        idleUntil(10000) { main.supportFragmentManager.findFragmentByTag("NotificationFragment") != null }

        assertTrue(main.supportFragmentManager.findFragmentByTag("NotificationFragment") is NotificationMessagesDialog)
    }
}
