/*
 * Wraps SharedPreferences and defines DeepLinkModel, which holds a user id, profile id, auth token
 * and back URL.
 */
package app.deeplink

import android.content.SharedPreferences

class DeepLinkPreferences(val preferences: SharedPreferences) {

    data class DeepLinkModel(
        val userId: Int,
        val profileId: Int,
        val authToken: String,
        val deepLinkBackUrl: String,
    )
}
