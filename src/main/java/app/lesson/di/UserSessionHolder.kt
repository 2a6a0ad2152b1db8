/*
 * Wraps UserSessionData for SessionLifecycleManager when it builds the session component.
 */
package app.lesson.di

import app.session.UserSessionData

class UserSessionHolder(
    val userSessionData: UserSessionData
) {
}
