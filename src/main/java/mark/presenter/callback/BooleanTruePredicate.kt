/*
 * Predicate that returns its Boolean unchanged, so a filter using it keeps only true values.
 */
package mark.presenter.callback

import io.reactivex.functions.Predicate

object BooleanTruePredicate : Predicate<Boolean> {

    @Throws(Exception::class)
    override fun test(result: Boolean): Boolean {
        return result
    }
}
