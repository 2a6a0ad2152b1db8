/*
 * Calls saveBoolean with the key and value, matching the action type dispatchToAll expects.
 */
package app.delegates.list

import app.prefs.write.PreferenceWriter

object SetBooleanValue : (PreferenceWriter, String, Boolean) -> Unit {
    override fun invoke(receiver: PreferenceWriter, key: String, value: Boolean) {
        receiver.saveBoolean(key, value)
    }
}
