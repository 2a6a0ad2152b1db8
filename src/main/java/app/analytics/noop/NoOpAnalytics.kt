/*
 * Implements PreferenceWriter with methods that discard every key and value, so writes made
 * through it store nothing.
 */
package app.analytics.noop

import app.prefs.write.PreferenceWriter

class NoOpAnalytics : PreferenceWriter {

    override fun saveString(key: String, value: String) {
        //DO NOTHING
    }

    override fun saveBoolean(key: String, value: Boolean) {
        //DO NOTHING
    }

    override fun saveInt(key: String, value: Int) {
        //DO NOTHING
    }
}
