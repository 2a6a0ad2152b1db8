/*
 * Resolves an incoming link intent through Firebase Dynamic Links. When the resolved link carries
 * a full set of login parameters, it stores them in the injected deep-link preferences and asks
 * AppRestarter to restart the app for a relogin. The activity shows nothing and finishes in every
 * case: no intent data, a failed lookup, incomplete parameters, or after the data is saved.
 */
package ru.talrilix.school.library.user.auth.login.ui.activity

import android.net.Uri
import android.os.Bundle
import app.session.init.AppComponentHolder
import app.lesson.modal.AppRestarter
import app.lesson.modal.AppRestarter.RestartReason
import app.deeplink.DeepLinkPreferences
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject
import ru.talrilix.school.library.api2.util.Tags

class DeepLinkLaunchActivity : AppCompatActivity() {

    companion object {
        /**
         * Stands in for a missing or non-numeric id, so a real id of 0 is treated the same as an
         * absent one and rejected.
         */
        const val defaultId = 0
    }

    @Inject
    lateinit var deepLinkStorage: DeepLinkPreferences

    @Inject
    lateinit var appRestarter: AppRestarter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so deepLinkStorage is set before the success
        // listener can read it.
        AppComponentHolder.sessionComponent().injectDeepLinkLaunch(this)
        super.onCreate(savedInstanceState)
        if (intent.data != null) {
            // Both listeners are registered with this activity, so they are scoped to its
            // lifecycle.
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    var deepLink: Uri? = null
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.link
                    }
                    if (deepLink != null) {
                        // Example: userId=42 gives 42, while userId=abc or a missing parameter
                        // falls back to defaultId and fails the check below.
                        val userId = deepLink.getQueryParameter("userId")?.toIntOrNull() ?: defaultId
                        val profileId = deepLink.getQueryParameter("profileId")?.toIntOrNull() ?: defaultId
                        val authToken = deepLink.getQueryParameter("authToken") ?: ""
                        val backUrl = deepLink.getQueryParameter("backurl") ?: ""
                        // All four values must be present and usable; otherwise the link is
                        // ignored and the activity only finishes.
                        if (userId != defaultId && profileId != defaultId && authToken.isNotEmpty() && backUrl.isNotEmpty()) {
                            // Keep the login data from the link and restart the app to log in again with it
                            val deepLinkPreferences = deepLinkStorage.preferences
                            val builder = deepLinkPreferences.edit()
                            builder.putInt("DEEPLINK_USER_ID_KEY", userId)
                            builder.putInt("DEEPLINK_PROFILE_ID_KEY", profileId)
                            builder.putString("DEEPLINK_AUTH_TOKEN_KEY", authToken)
                            builder.putString("DEEPLINK_BACK_URL_KEY", backUrl)
                            // apply() updates the in-memory preferences at once and writes them to
                            // disk in the background.
                            builder.apply()
                            AppRestarter.restart(RestartReason.DEEPLINK_RELOGIN)
                        }
                    }
                    finish()
                }
                .addOnFailureListener(this) { e ->
                    Tags.w(
                        "DeepLinkLaunchActivity",
                        "getDynamicLink:onFailure $e", "LOGIN"
                    )
                    finish()
                }
        } else {
            finish()
        }
    }
}
