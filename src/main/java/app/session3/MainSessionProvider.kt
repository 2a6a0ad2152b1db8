/*
 * Returns SessionManager's main session on every call, without caching it.
 */
package app.session3

class MainSessionProvider {

    fun getSession(): Session {
        return SessionManager.getMainSession()
    }

}
