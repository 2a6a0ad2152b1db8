/*
 * Read contract for int and string preferences, each falling back to a caller-given default.
 */
package app.prefs.read

interface PreferenceReader {
    fun getInt(key: String, defaultValue: Int): Int
    fun getString(key: String, defaultValue: String): String
}
