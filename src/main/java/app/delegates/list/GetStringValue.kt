/*
 * Reads a string for a key and returns it as is, null included, unlike GetStringAccessor, which
 * substitutes an empty string.
 */
package app.delegates.list

import app.auth.session.readStringValue
import app.prefs.read.PreferenceReader

object GetStringValue : (PreferenceReader, String) -> String? {

    override fun invoke(receiver: PreferenceReader, key: String): String? {
        return receiver.readStringValue(key)
    }
}
