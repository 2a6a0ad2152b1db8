package ru.talrilix.school.library

import android.os.Looper
import app.session.UserSessionData
import app.session.init.AppComponentHolder
import app.stand.StandUrlProvider
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.library.api2.Profiles
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long
import stubs.server.str

/**
 * One port for every stub of this test run: the library's API clients are built once, on the first
 * stand URL, and the app's graph outlives a test class in the same run.
 */
private val stubPort: Int by lazy { System.getProperty("stub.port")?.toInt() ?: java.net.ServerSocket(0).use { it.localPort } }

/** The stub with the demo data, on the run's port. */
fun startStub(): StubServer = StubServer(StubData().seedDemo()).start(stubPort)

/** The library session the diary's hand-off (eauthenticate) stores for the school's teacher, against the stub (tests' shared set-up). */
fun signInLibraryTeacher(stub: StubServer) {
    System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
    val teacher = stub.data.users.first { it.str("login") == "teacher" }!!
    val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
    val session = stub.data.newLibrarySession(teacher.long("id")!!, profileId)
    AppComponentHolder.sessionComponent().getSettingsComponent().createSession(UserSessionData(
        session.userId.toInt(), session.profileId.toInt(), session.token, false, "", Profiles.UserType.TEACHER))
}

/** Runs the main looper until [done] holds or about five seconds pass (server answers come on other threads). */
fun idleUntil(done: () -> Boolean) {
    for (i in 0 until 50) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(100)
    }
}
