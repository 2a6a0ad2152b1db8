/*
 * Opens a selected card through the presenter; a null card does nothing.
 */
package app.library.ui

import app.library.model.LibraryCardViewModel

class ItemSelectHandler(private val owner: LibraryFragment) : Function1<LibraryCardViewModel?, Unit> {
    override fun invoke(t: LibraryCardViewModel?) {
        t?.let(owner.presenter::openElement)
    }
}
