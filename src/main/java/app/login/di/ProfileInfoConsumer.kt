package app.login.di

import app.session3.Session
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.user.model.Profile
import ru.talrilix.school.library.user.model.UserInfo

internal class ProfileInfoConsumer<T>(
	private val state: Session,
	private val profile: Profile
) : Consumer<T> {
	override fun accept(o: T) {
		val userInfo = o as UserInfo
		state.userInfo = userInfo
		// indexOf is -1 when the profile is not in the session. profileId changes only if
		// currentProfile is non-null.
		state.currentProfileIndex = state.profiles.indexOf(profile)
		state.currentProfile?.let {
			state.profileId = it.profileId
		}
	}
}
