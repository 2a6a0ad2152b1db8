package app.library.ui

import io.reactivex.functions.Consumer

/**
 * Passes the search text on to the presenter as a plain string.
 */
class SearchQueryConsumer(private val owner: LibraryFragment) : Consumer<t2.m.a.c.a.a.d> {
    override fun accept(t: t2.m.a.c.a.a.d) {
        owner.presenter.onSearchTextChanged(t.b().toString())
    }
}
