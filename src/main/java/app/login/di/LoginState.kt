/*
 * A login starts either from credentials, carrying salted and unsalted password hashes, or from an
 * existing session.
 */
package app.login.di

import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO

sealed class LoginState {
	class CredentialsState(
		val login: String, val passwordHash: String, val passwordHashNoSalt: String
	) : LoginState()

	class SessionState(val session: SessionDTO) : LoginState()
}
