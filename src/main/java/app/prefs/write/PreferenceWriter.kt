/*
 * Write contract for saving string, boolean and int preferences by key.
 */
package app.prefs.write

interface PreferenceWriter {
    fun saveString(key: String, value: String)
    fun saveBoolean(key: String, value: Boolean)
    fun saveInt(key: String, value: Int)
}
