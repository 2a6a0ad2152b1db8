/*
 * Immutable holder of a user's id, profile id, auth token and user type as strings.
 */
package app.session.init

data class AuthData(
    val userId: String,
    val profileId: String,
    val authToken: String,
    val userType: String
)
