/*
 * Boolean holder that starts false; observeTrue emits only true values, including a replayed
 * current one.
 */
package app.session

import io.reactivex.functions.Predicate

class BooleanValueHolder : CurrentValueHolder<Boolean>(false) {

    fun observeTrue() =
        subject.filter(TruePredicate)

    companion object {
        private val TruePredicate = Predicate<Boolean> { it }
    }
}
