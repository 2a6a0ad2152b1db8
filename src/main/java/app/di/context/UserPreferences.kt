/*
 * Uses the app's default shared preferences through BasePreferences and adds nothing.
 */
package app.di.context

import android.content.Context

class UserPreferences(context: Context) : BasePreferences(context)
