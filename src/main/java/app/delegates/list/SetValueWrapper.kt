/*
 * Saves a DeviceType by its value string, so the writer's string method can store it.
 */
package app.delegates.list

import app.device.DeviceType
import app.prefs.write.PreferenceWriter

object SetValueWrapper : (PreferenceWriter, String, DeviceType) -> Unit {
    override fun invoke(receiver: PreferenceWriter, key: String, value: DeviceType) {
        receiver.saveString(key, value.value)
    }
}
