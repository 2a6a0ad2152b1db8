package app.lesson.lifecycle

import io.reactivex.functions.Predicate

/** Passes only `false` values. */
object NotFilter : Predicate<Any> {
    /**
     * The cast throws if the value is not a Boolean.
     */
    override fun test(response: Any): Boolean = !(response as Boolean)
}
