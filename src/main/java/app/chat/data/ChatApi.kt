/*
 * Retrofit declaration of one GET call to "eauthenticate" that sends user, profile, token and app
 * as query parameters and yields a LibrarySession.
 */
package app.chat.data

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import ru.talrilix.school.data.model.network.library.LibrarySession

interface ChatApi {
    /** Аутентификация в библиотеке */
    @GET("eauthenticate")
    fun authenticate(
        @Query("userId") userId: String,
        @Query("profileId") profileId: String,
        @Query("authToken") authToken: String,
        @Query("app") app: String
    ): Call<LibrarySession>
}
