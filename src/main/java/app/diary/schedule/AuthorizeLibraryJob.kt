/*
 * Signs the diary's user in to the library API and saves the session it returns. The library
 * components come from the view model. Their connector supplies the user id, profile id and token
 * for the authenticate call. The cookies of the returned session are written to the user
 * preferences under three keys.
 */
package app.diary.schedule

import timber.log.Timber
import app.auth3.UserPreferences
import app.chat.usecase.LibraryComponents
import ru.talrilix.school.data.model.network.library.LibrarySession

class AuthorizeLibraryJob(private val viewModel: DiaryViewModel) {
    suspend fun invokeSuspend() {
        val components: LibraryComponents = this.viewModel.getLibraryAuthDataUseCase
        val authData = components.libraryConnector.getSessionInfo()
        val libraryRepository = components.libraryRepository
        val userId: String = authData.userId
        val profileId: String = authData.profileId
        val authToken: String = authData.token
        // execute() makes the call synchronously on the calling thread. Any error is logged and
        // treated as no session, so nothing is stored.
        val session: LibrarySession? = try {
            libraryRepository.api.authenticate(userId, profileId, authToken, "phone").execute().body()
        } catch (e: Throwable) {
            Timber.e(e)
            null
        }
        if (session != null) {
            val cookies = session.cookies
            if (cookies != null) {
                val userPreferences: UserPreferences = components.userPreferences
                val authenticationToken = cookies.authenticationToken
                // Each key gets its own commit under the preferences lock, so the token can be
                // saved before the two ids are.
                synchronized(userPreferences) {
                    val editor = userPreferences.preferences.edit()
                    editor.putString("library_auth_token", authenticationToken)
                    editor.commit()
                }
                val libraryUserId: String = cookies.userId.toString()
                synchronized(userPreferences) {
                    val editor = userPreferences.preferences.edit()
                    editor.putString("library_user_id", libraryUserId)
                    editor.commit()
                }
                val libraryProfileId: String = cookies.profileId.toString()
                synchronized(userPreferences) {
                    val editor = userPreferences.preferences.edit()
                    editor.putString("library_profile_id", libraryProfileId)
                    editor.commit()
                }
            }
        }
    }
}
