/*
 * Gives each subclass one SharedPreferences: a private file called name, or the default shared
 * preferences when name is null.
 */
package app.di.context

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

abstract class BasePreferences(context: Context, name: String? = null) {
    val preferences:SharedPreferences

    init {
        preferences = if(name != null) context.getSharedPreferences(name, Context.MODE_PRIVATE) else PreferenceManager.getDefaultSharedPreferences(context)

    }

}
