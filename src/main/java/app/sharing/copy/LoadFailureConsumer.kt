/*
 * Turns a Throwable into a message through the presenter's errorMessageFactory and shows it.
 * FavoritesSyncLambda uses it when the cache purge fails.
 */
package app.sharing.copy

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter

internal class LoadFailureConsumer(
    private val presenter: SharingPresenter,
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        presenter.viewState.showError(
            presenter.errorMessageFactory.describe(t),
        )
    }
}
