/*
 * Mutable holder of two flags and an attempt count, starting at false, false and 0.
 */
package app.deeplink

class ProcessingFlags {
    var loaded: Boolean = false
    var downloading: Boolean = false
    var attempts: Int = 0
}
