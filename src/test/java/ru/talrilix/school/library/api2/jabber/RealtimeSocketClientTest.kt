package ru.talrilix.school.library.api2.jabber

import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.stand.StandUrlProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long
import stubs.server.str

/** After the library sign-in the main screen starts the realtime client: it connects and signs in over the socket. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class RealtimeSocketClientTest {

    private val data = StubData().seedDemo()
    private val stub = StubServer(data).start(stubPort)

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(StandUrlProvider.PROPERTY)
        stub.shutdown()
    }

    @Test
    fun signsInOverTheSocketAfterLibrarySignIn() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
        val teacher = data.libraryUsers.first { it.str("login") == "teacher" }!!.long("id")!!.toInt()
        signInToLibrary("teacher")
        idleUntil(8000) { teacher in stub.socket.signedInUsers() }
        assertEquals(listOf(teacher), stub.socket.signedInUsers())
    }
}
