/*
 * Declares an empty class with no members or helper functions.
 */
package app.network.di2

class ConverterUtils(
) {
}
