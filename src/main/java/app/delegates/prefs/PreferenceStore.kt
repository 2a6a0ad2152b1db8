/*
 * Stores strings, booleans and ints in one private SharedPreferences file and reads back ints and
 * strings, serving as both writer and reader. The file is opened only on first use, when the
 * preferences getter forces the lazy value.
 */
package app.delegates.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.auth.session.getStringOrDefault
import app.prefs.read.PreferenceReader
import app.prefs.write.PreferenceWriter

class PreferenceStore(context: Context) : PreferenceWriter, PreferenceReader {

    private val preferencesLazy = lazy {
        context.getSharedPreferences(
            "user_properties_v1",
            Context.MODE_PRIVATE
        )
    }

    /**
     * The edit helper applies changes without commit by default, so the write to disk happens
     * asynchronously.
     */
    override fun saveString(key: String, value: String) {
        preferences.edit {
            putString(key, value)
        }
    }

    override fun saveBoolean(key: String, value: Boolean) {
        preferences.edit {
            putBoolean(key, value)
        }

    }

    override fun saveInt(key: String, value: Int) {
        preferences.edit {
            putInt(key, value)
        }
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        // If an int key holds the string "42", getInt throws, the fallback parses the string and
        // returns 42. Unparseable text or any second failure returns defaultValue.
        return try {
            preferences.getInt(key, defaultValue)
        } catch (e: Exception) {
            // The value may have been stored as a string; try to parse it
            try {
                preferences.getStringOrDefault(key, defaultValue.toString())
                    .toInt()
            } catch (e: Exception) {
                defaultValue
            }
        }
    }

    override fun getString(key: String, defaultValue: String): String {
        return preferences.getStringOrDefault(key, defaultValue)
    }

    private val preferences: SharedPreferences
        get() = preferencesLazy.value
}
