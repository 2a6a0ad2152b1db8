package ru.talrilix.school.library.api2.jabber

import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.lesson.modal.EventDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.str

/** After the library sign-in the main screen starts the realtime client: it connects and signs in over the socket; when the network comes back the app pings the server and reconnects. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class RealtimeSocketClientTest : StubStand(port = stubPort) {

    @Test
    fun signsInOverTheSocketAfterLibrarySignIn() {
        val teacher = data.libraryUsers.first { it.str("login") == "teacher" }!!.long("id")!!.toInt()
        signInToLibrary("teacher")
        idleUntil(8000) { teacher in stub.socket.signedInUsers() }
        assertEquals(listOf(teacher), stub.socket.signedInUsers())
        // The network comes back: the receiver pings the server and tells the app it is connected.
        var connected = false
        EventDispatcher.subscribe({ _, _ -> connected = true }, EventDispatcher.EventType.NETWORK_CONNECTED)
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("networkInfo", info))
        idleUntil(3000) { connected }
        assertTrue(connected)
    }
}
