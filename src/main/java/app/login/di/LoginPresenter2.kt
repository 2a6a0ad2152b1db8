/*
 * Turns a sign-in session into the app's profile list and loads it into the current Session.
 * loadProfiles copies the token, the user id and the first supported profile from each SessionDTO,
 * then fetches that user's data through the router's api. It maps the data with toProfiles and
 * stores the result with applyProfiles. Both steps read and change the Session object returned by
 * sessionProvider. The companion functions are also called from ProfilesConsumer and
 * UserDataMapper.
 */
package app.login.di

import app.chat.service.ConnectionConfig
import app.jabber.di.SessionLifecycleManager
import app.login.routing.LoginRouter
import app.session2.TextBookProvider
import app.session3.MainSessionProvider
import app.session3.Session
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.talrilix.school.library.api2.util.JabberUtils
import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO
import ru.talrilix.school.library.user.auth.login.core.repository.model.UserDataDTO
import ru.talrilix.school.library.user.model.Contact
import ru.talrilix.school.library.user.model.Profile

class LoginPresenter2(
	val api: LoginRouter,
	val dataProvider: TextBookProvider,
	val sessionHolder: SessionLifecycleManager,
	val loginSettings: ConnectionConfig,
	val jabberUtils: JabberUtils,
	val sessionProvider: MainSessionProvider
) {
	private val profileUpdates = PublishSubject.create<Unit>()

	/**
	 * The login help dialog asks for the registration screen here; the login screen opens it.
	 */
	val registrationSubject: PublishSubject<Unit> = PublishSubject.create()

	fun loadProfiles(sessions: Observable<SessionDTO>): Observable<List<Profile>> =
		sessions
			.doOnNext { dto ->
				val session = sessionProvider.getSession()
				session.authToken = dto.authenticationToken
				session.userId = dto.userId.toInt()
				val gateProfiles = dto.profiles
				// Drops role types Contact does not support. A null profiles list leaves
				// profileDataList null and profileId at -1.
				val profiles = gateProfiles?.filter { Contact.isSupportedRoleName(it.type) }
				val firstProfile = profiles?.firstOrNull()
				// -1 means no supported profile. applyProfiles overwrites this once the user data
				// arrives.
				session.profileId = firstProfile?.profileId?.toInt() ?: -1
				session.profileDataList = profiles
			}.flatMap { api.api.getUserData(it.userId) }
			.map { toProfiles(this, it) }
			.doOnNext { profiles ->
				val session = sessionProvider.getSession()
				applyProfiles(this, session, profiles)
			}

	companion object {
		fun applyProfiles(
			loader: LoginPresenter2, session: Session, profiles: List<Profile>
		) : Session {
			val firstProfile = profiles.firstOrNull()
			// The signed-in user's profiles replace those of the session's previous user (the guest the
			// sign-in screen starts with), whose index would not fit them.
			session.profiles.clear()
			session.profiles.addAll(profiles)
			// Example: profiles [A with id 7, B with id 9] give profileId 7 and index 0. An empty
			// list gives profileId -1 and index -1.
			session.profileId = firstProfile?.profileId ?: -1
			session.loggedIn = false
			session.currentProfileIndex = session.profiles.indexOf(firstProfile)
			session.currentProfile?.let {
				session.profileId = it.profileId
			}

			return session
		}

		fun toProfiles(loader: LoginPresenter2, userData: UserDataDTO): List<Profile> {
			// Only supported roles remain. Each Contact combines the user's personal data with
			// that profile's id and school.
			return userData.profiles
				.filter { Contact.isSupportedRoleName(it.type) }
				.map { it ->
					val contact = Contact.fromSupportedRole(it.type).apply {
						id = it.profileId.toInt()
						userId = userData.id.toInt()
						firstName = userData.firstName
						lastName = userData.lastName
						middleName = userData.middleName
						dateOfBirth = userData.dateOfBirth
						school = it.school
					}
					Profile.createForUser(
						it.profileId.toInt(), it.type, it.school, contact
					)
				}
		}
	}
}
