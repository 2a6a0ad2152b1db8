/*
 * Calls saveString with the key and value, matching the action type dispatchToAll expects.
 */
package app.delegates.list

import app.prefs.write.PreferenceWriter

object SetStringBox : (PreferenceWriter, String, String) -> Unit {
    override fun invoke(receiver: PreferenceWriter, key: String, value: String) {
        receiver.saveString(key, value)
    }
}
