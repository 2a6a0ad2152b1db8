package app.delegates.list

import app.auth.session.readStringValue
import app.prefs.read.PreferenceReader

/**
 * Returns the stored string for the key, or "" when none is stored (a Single can't carry null).
 */
object GetStringAccessor : (PreferenceReader, String) -> String? {
    override fun invoke(receiver: PreferenceReader, key: String): String? {
        return receiver.readStringValue(key) ?: ""
    }
}
