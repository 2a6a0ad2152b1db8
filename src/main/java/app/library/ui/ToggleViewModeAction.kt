/*
 * Flips the presenter's unusedFlag and shows or hides the loading indicator to match it.
 */
package app.library.ui

class ToggleViewModeAction(private val owner: LibraryFragment) : Function0<Unit> {
    override fun invoke() {
        owner.presenter.run {
            unusedFlag = unusedFlag.not()
            viewState.setLoadingVisible(unusedFlag)
        }
    }
}
