/*
 * Returns the presenter to the compilations listing when invoked.
 */
package app.library.ui

class RefreshLibraryAction(private val owner: LibraryFragment) : Function0<Unit> {
    override fun invoke() {
        owner.presenter.returnToCompilations()
    }
}
