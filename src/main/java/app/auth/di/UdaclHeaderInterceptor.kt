/*
 * Adds session identity headers to every outgoing OkHttp request before passing it on down the
 * chain. On each call, intercept reads the main session from SessionManager, and if there is no
 * auth token the request goes through unchanged. If there is a token, it sets profile, user and
 * token headers. For every URL except the sessions endpoint, it then works out a user type through
 * a chain of fallbacks and passes it to addUdaclHeader.
 */
package app.auth.di

import app.session3.SessionManager
import ru.talrilix.school.library.api2.Profiles
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.api2.util.getUdaclHeader
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class UdaclHeaderInterceptor : Interceptor {

    /**
     * Sets the Udacl header on the given builder and returns that same builder, so callers can
     * treat a non-null result as proof the header was set; header() replaces any earlier Udacl
     * value.
     */
    fun addUdaclHeader(type: Profiles.UserType, builder: Request.Builder): Request.Builder {
        builder.header("Udacl", getUdaclHeader(type))
        return builder
    }

    @Override
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // The session is looked up anew for every request, so the headers always reflect whichever
        // session is current when the request is sent.
        val session = SessionManager.getMainSession()

        val token = session.authToken
        if (token != null) {
            builder.header("Profile-Id", session.profileId.toString())

            builder.header("User-Id", session.userId.toString())

            builder.header("Auth-Token", token)

            // The match runs on the full URL string, query included, so only URLs that literally
            // end with this path skip the Udacl header.
            if (!request.url.toString().endsWith("/api/sessions")) {
                val userInfo = session.userInfo
                val contact = userInfo?.contact
                val type = contact?.type

                if (userInfo == null || contact == null || type == null) {
                    Tags.e("UserInfo or Contact is null at header interceptor", Throwable(), "UDACL")

                    // Тип берётся из профиля, иначе из первого профиля списка
                    val profileType = session.currentProfile?.type
                    // result stays null only when currentProfile has no type and profileDataList
                    // is null or empty.
                    val result: Request.Builder? = if (profileType == null) {
                        val dto = session.profileDataList?.firstOrNull()
                        var res: Request.Builder? = null

                        if (dto != null) {
                            val firstProfileType = Profiles.UserType.fromString(dto.type)
                            res = addUdaclHeader(firstProfileType, builder)
                        }
                        res
                    } else {
                        addUdaclHeader(profileType, builder)
                    }

                    // Even then the request still proceeds, with the three identity headers but no
                    // Udacl header.
                    if (result == null) {
                        Tags.e("We can't determine profile type of User", Throwable(), "UDACL")
                    }
                } else {
                    addUdaclHeader(type, builder)
                }
            }
        }

        return chain.proceed(builder.build())
    }
}
