package app.core.main.shared

import api.client.SchoolApi
import io.reactivex.Single
import retrofit2.HttpException
import ru.talrilix.school.library.api.AuthRefresher
import ru.talrilix.school.library.user.auth.login.core.repository.model.EposSessionDTO

/**
 * A library session for the diary's signed-in user (GET eauthenticate, as the phone app). A 401
 * means that user's session is no longer valid: it comes out as SudirSessionException.
 */
fun SchoolApi.loginEpos(userId: String, profileId: String, authToken: String): Single<EposSessionDTO> =
    getEposSession(userId, profileId, authToken, "phone")
        .firstOrError()
        .onErrorResumeNext { error: Throwable ->
            if (error is HttpException && error.code() == 401) {
                Single.error(AuthRefresher.SudirSessionException())
            } else {
                Single.error(error)
            }
        }
