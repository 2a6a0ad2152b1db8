package ru.talrilix.school.library

import android.os.Looper
import app.session.UserSessionData
import app.session.init.AppComponentHolder
import app.stand.StandUrlProvider
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.library.api2.Profiles
import stubs.server.StubServer
import stubs.server.long
import stubs.server.str

/** The library session the login stores for the stub's teacher, against the stub (tests' shared set-up). */
fun signInLibraryTeacher(stub: StubServer) {
    System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
    val teacher = stub.data.libraryUsers.first { it.str("login") == "teacher" }!!
    val session = stub.data.newLibrarySession(teacher.long("id")!!, 1000 + teacher.long("id")!!)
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
