/*
 * Calls saveInt with the key and value, matching the action type dispatchToAll expects.
 */
package app.delegates.list

import app.prefs.write.PreferenceWriter

object SetIntItem : (PreferenceWriter, String, Int) -> Unit {
    override fun invoke(receiver: PreferenceWriter, key: String, value: Int) {
        receiver.saveInt(key, value)
    }
}
