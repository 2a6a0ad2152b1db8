/*
 * Passes only true Boolean values through, for filtering emitted flags.
 */
package ru.talrilix.school.library.lesson_conduction

import io.reactivex.functions.Predicate

internal object TruePredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean {
        return t
    }
}
