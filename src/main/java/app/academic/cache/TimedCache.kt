/*
 * Treats data as fresh for maxAge ms after lastUpdated; the default of 14,400,000 ms is four
 * hours.
 */
package app.academic.cache

abstract class TimedCache(val maxAge: Int = 4 * 60 * 60 * 1000) {
    var lastUpdated: Long = 0

    fun isValid(): Boolean {
        return System.currentTimeMillis() - lastUpdated < maxAge
    }
}
