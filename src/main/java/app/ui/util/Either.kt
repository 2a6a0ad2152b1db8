/*
 * A value of one of two types: Left holds a, Right holds b.
 */
package app.ui.util

sealed class Either<out L, out R> {

    data class Left<out L>(val a: L) : Either<L, Nothing>()

    data class Right<out R>(val b: R) : Either<Nothing, R>()
}
