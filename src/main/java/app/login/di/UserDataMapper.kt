/*
 * Rx mapping step that casts each emission to UserDataDTO and turns it into profiles with
 * toProfiles.
 */
package app.login.di

import io.reactivex.functions.Function
import ru.talrilix.school.library.user.auth.login.core.repository.model.UserDataDTO

internal class UserDataMapper<T, R>(private val loader: LoginPresenter2) : Function<T, R> {
	override fun apply(o: T & Any): R {
		val userData = o as UserDataDTO
		return LoginPresenter2.toProfiles(loader, userData) as R
	}
}
