/*
 * Contract for storing login state and deciding whether automatic sign-in is allowed.
 */
package app.chat.di

interface AuthStateStore {

    fun clear()

    fun login(profileId: Int)

    fun getAuthState(): AuthState

    fun getAutoLoginData(): AutoLoginData

    fun setAuthState(authState: AuthState)
}
