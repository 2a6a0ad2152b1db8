package app.auth.session

import app.auth2.AuthStatusHolder
import app.stand.ServerEnvironment

/** The signed-in user of one app (diary or library): ids, auth token and role. */
data class SessionInfo(
    val userId: String,
    val profileId: String,
    val token: String,
    val role: String,
)

/**
 * What the shared screens read about the signed-in user and the app's look (implemented by
 * app.ui.util.SessionProvider over the user preferences).
 */
interface SessionInfo2 {
    fun getSessionInfo(): SessionInfo
    fun getLibrarySession(): SessionInfo?
    fun clearSession()
    fun getAuthToken(): String?
    fun getPrimaryColor(): Int
    fun getDefaultValue(): Int
    fun setThemeState(state: Int)
    fun getNetworkErrorHandler(): AuthStatusHolder
    fun getServerEnvironment(): ServerEnvironment
}
