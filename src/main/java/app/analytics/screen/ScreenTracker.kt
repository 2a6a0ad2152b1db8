/*
 * Reports the current screen to Firebase Analytics under a name built from the session's user type
 * and the screen type's display name.
 */
package app.analytics.screen

import android.app.Activity
import android.content.Context
import app.session.UserSessionData
import com.google.firebase.analytics.FirebaseAnalytics

class ScreenTracker(context: Context, private val userSession: UserSessionData) {

    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun trackScreen(activity: Activity?, screenType: ScreenType) {
        // A null activity skips reporting entirely.
        activity?.let {
            val screenName = userSession.type.getUserFriendlyName() + "_" + screenType.displayName
            analytics.setCurrentScreen(it, screenName, null)
        }
    }
}
