/*
 * Reads an int preference for a key, passing -1 as the default value.
 */
package app.delegates.list

import app.prefs.read.PreferenceReader

object GetIntAccessor : (PreferenceReader, String) -> Int {
    override fun invoke(receiver: PreferenceReader, key: String): Int {
        return receiver.getInt(key, -1)
    }
}
