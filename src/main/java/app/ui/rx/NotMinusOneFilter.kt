/*
 * Rx predicate that passes every Int except -1.
 */
package app.ui.rx

import io.reactivex.functions.Predicate

object NotMinusOneFilter : Predicate<Int> {

	override fun test(t: Int): Boolean = t != -1
}
