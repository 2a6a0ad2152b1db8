/*
 * Immutable holder for two Int values that keeps default reference equality.
 */
package app.lesson.di

class IntPair(
    val first: Int,
    val second: Int
) {
}
