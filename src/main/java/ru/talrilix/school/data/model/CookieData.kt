/*
 * Models a set of session values read from and written to JSON under snake_case keys, and can
 * render them as one cookie-style string. cookieString reads every property through reflection and
 * converts each Kotlin name back to its snake_case key with camelToSnakeCase.
 */
package ru.talrilix.school.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.reflect.full.memberProperties

@JsonClass(generateAdapter = true)
data class CookieData(
    @Json(name = "profile_id") val profileId: String,
    @Json(name = "long_token") val longToken: String,
    @Json(name = "kc_token") val kcToken: String?,
    @Json(name = "auth_token") val authToken: String,
    @Json(name = "aid") val aid: String,
    @Json(name = "is_auth") val isAuth: Boolean,
    @Json(name = "from_sudir") val fromSudir: Boolean
) {
    /**
     * A null kcToken is printed as "null". trim only removes the final space, so the result still
     * ends with ";".
     */
    fun cookieString(): String {
        // Joins every property via reflection as "snake_case_name = value; ".
        return CookieData::class.memberProperties
            .fold("") { acc, it -> "$acc${it.name.camelToSnakeCase()} = ${it.get(this)}; " }
            .trim()
    }

    /**
     * Only ASCII 'A'..'Z' are lowered and prefixed with '_'. For example, "profileId" becomes
     * "profile_id" and "isAuth" becomes "is_auth".
     */
    fun String.camelToSnakeCase(): String {
        return fold(StringBuilder(length)) { acc, c ->
            if (c in 'A'..'Z') {
                // This check stops an uppercase first character from producing a leading
                // underscore.
                if (acc.isNotEmpty()) {
                    acc.append('_')
                }
                acc.append('a' + (c - 'A'))
            } else {
                acc.append(c)
            }
        }.toString()
    }
}
