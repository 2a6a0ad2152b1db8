/*
 * Contract for a session connection that exposes current and saved auth data, session id, status,
 * retry count and server settings, and can disconnect.
 */
package app.session.init

import app.auth2.AuthStatusHolder
import app.stand.ServerEnvironment

interface SessionInfo2 {
    fun getAuthData(): AuthData?
    fun disconnect()
    fun getSessionId(): String
    fun getStatus(): Int
    fun getRetryCount(): Int
    fun setStatus(status: Int)
    fun getRepository(): AuthStatusHolder
    fun getSettings(): ServerEnvironment
    fun getSavedAuthData(): AuthData?
}
