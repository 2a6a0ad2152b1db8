package ru.talrilix.school.library

import app.session.UserSessionData
import app.session.init.AppComponentHolder
import ru.talrilix.school.library.api2.Profiles
import stubs.server.StubServer
import stubs.server.long
import stubs.server.str

/** The library session the diary's hand-off (eauthenticate) stores for the school's teacher, against the stub (tests' shared set-up). */
fun signInLibraryTeacher(stub: StubServer) {
    val teacher = stub.data.users.first { it.str("login") == "teacher" }!!
    val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
    val session = stub.data.newLibrarySession(teacher.long("id")!!, profileId)
    AppComponentHolder.sessionComponent().getSettingsComponent().createSession(UserSessionData(
        session.userId.toInt(), session.profileId.toInt(), session.token, false, "", Profiles.UserType.TEACHER))
}
