package ru.talrilix.school.library.api2.jabber

import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.str

/** After the library sign-in the main screen starts the realtime client: it connects and signs in over the socket. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class RealtimeSocketClientTest : StubStand(port = stubPort) {

    @Test
    fun signsInOverTheSocketAfterLibrarySignIn() {
        val teacher = data.libraryUsers.first { it.str("login") == "teacher" }!!.long("id")!!.toInt()
        signInToLibrary("teacher")
        idleUntil(8000) { teacher in stub.socket.signedInUsers() }
        assertEquals(listOf(teacher), stub.socket.signedInUsers())
    }
}
