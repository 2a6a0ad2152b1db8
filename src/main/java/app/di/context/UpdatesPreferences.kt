/*
 * Uses a separate private preferences file named "prefs_updates" instead of the default one.
 */
package app.di.context

import android.content.Context

class UpdatesPreferences(context: Context) : BasePreferences(context, "prefs_updates")
