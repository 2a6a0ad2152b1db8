/*
 * Enumerates device kinds, each paired with a lowercase string value.
 */
package app.device

enum class DeviceType(val value: String) {
    PHONE("phone"), TABLET("table");

    companion object
}
