/*
 * Declares one contract that turns any Throwable into a descriptive string.
 */
package app.errors

interface ErrorDescriber {

    fun describe(error: Throwable): String

}
