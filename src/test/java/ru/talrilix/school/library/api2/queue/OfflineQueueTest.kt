/*
 * Signs a stub pupil into the library through LoginActivity's presenter, then sends a stop-test
 * request and checks it reaches the testing system. Sign-in is complete once RequestQueue holds an
 * auth token equal to the one session the stub stored. Only then is the stop sent, and the test
 * waits until the stub's variant status turns to "stop".
 */
package ru.talrilix.school.library.api2.queue

import android.os.Looper
import android.provider.Settings
import app.lesson.StubStand
import app.session3.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.library.api2.testing_system.TestingSystemStopTestSender
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity
import stubs.server.StubData
import stubs.server.obj
import stubs.server.str

/** Library sign-in loads the request queue; a stop-test request then goes through it to the testing system. */
@RunWith(RobolectricTestRunner::class)
class OfflineQueueTest : StubStand(StubData().apply { addLibraryUser("pupil", null, "Иван", "Петров", "student") }) {

    private fun waitFor(done: () -> Boolean) {
        // Up to 100 rounds of idling the main looper and sleeping 100 ms, about ten seconds; on
        // timeout it returns quietly and the next assertion reports the failure.
        for (i in 0 until 100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(100) }
    }

    @Test
    fun stopTestGoesThroughTheQueue() {
        // A device id is set before the login screen is built.
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071")
        // The variant starts as "started", so a later "stop" can only come from the request.
        val variant = stub.data.variants.insert(obj("status" to "started"))
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.presenter.loginWithCredentials("pupil", "secret")
        waitFor { RequestQueue.getInstance().authToken != null }
        // single() fails if the stub holds no session or more than one.
        assertEquals(stub.data.librarySessions.keys.single(), RequestQueue.getInstance().authToken)

        // The variant's id is read as a string and turned into an Int; the first argument 0 is
        // passed as is.
        TestingSystemStopTestSender(SessionManager.getMainSession()).stopTestAsync(0, variant.str("id")!!.toInt())
        waitFor { stub.data.variants.get(variant.str("id")!!.toLong())!!.str("status") == "stop" }
        assertEquals("stop", stub.data.variants.get(variant.str("id")!!.toLong())!!.str("status"))
    }
}
