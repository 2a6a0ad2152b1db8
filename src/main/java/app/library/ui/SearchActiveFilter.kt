package app.library.ui

import io.reactivex.functions.Predicate

/**
 * Lets search events through only while filtering is on.
 */
class SearchActiveFilter(private val owner: LibraryFragment) : Predicate<t2.m.a.c.a.a.d> {
    override fun test(t: t2.m.a.c.a.a.d): Boolean {
        return owner.isFiltering
    }
}
