/*
 * Rx consumer that casts each emission to a profile list, unchecked, and stores it in the current
 * session through applyProfiles.
 */
package app.login.di

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.user.model.Profile

internal class ProfilesConsumer<T>(private val loader: LoginPresenter2) : Consumer<T> {
	override fun accept(o: T) {
		val profiles = o as List<Profile>
		val session = loader.sessionProvider.getSession()
		LoginPresenter2.applyProfiles(loader, session, profiles)
	}
}
