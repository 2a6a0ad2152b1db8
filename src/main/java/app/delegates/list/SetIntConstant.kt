package app.delegates.list

import app.prefs.write.PreferenceWriter

/**
 * Writes the same captured int under the key on every call.
 */
class SetIntConstant(val value: Int) : (PreferenceWriter, String, Int) -> Unit {
    override fun invoke(receiver: PreferenceWriter, key: String, signal: Int) {
        // The passed value is ignored; the captured one is saved instead.
        receiver.saveInt(key, this.value)
    }
}
