package app.report

import app.school.report.api.ReportApi
import app.session3.Session
import app.session3.SessionManager
import ru.talrilix.school.library.user.model.Profile

/**
 * The support service's calls, and the session whose credentials go with them and whose profile
 * fills the form.
 */
class ReportRepository(val reportApi: ReportApi) {

    /**
     * The main session; set again when the form is built, so a later sign-in is seen.
     */
    var session: Session = SessionManager.getMainSession()

    /**
     * The session's credentials under the library's header names (as HttpRequests sends them);
     * empty while there is no token, so a guest's ticket goes without them.
     */
    val headers: Map<String, String>
        get() {
            val token = session.authToken ?: return emptyMap()
            val headers = linkedMapOf("Auth-Token" to token)
            session.getCurrentProfile()?.let { headers["Profile-Id"] = it.profileId.toString() }
            return headers
        }

    /**
     * The profile the session is signed in with, looked up in [profiles]; null when it has none.
     */
    fun findSessionProfile(profiles: List<Profile>): Profile? =
        profiles.getOrNull(session.currentProfileIndex)
}
