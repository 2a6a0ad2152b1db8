/*
 * Handles a failed material load. It turns the Throwable into a message with the presenter's
 * errorMessagesFactory, logs it under the MATERIAL_LIBRARY tag, and updates the view, which must
 * be a CompilationView or the cast throws.
 */
package app.factory.context

import app.library.view.CompilationView
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.library.core.presenter.LibraryPresenter

class LoadErrorConsumer<T>(
    private val presenter: LibraryPresenter
) : Consumer<T> {
    override fun accept(t: T) {
        @Suppress("UNCHECKED_CAST")
        val error = t as Throwable
        val errorMessage = presenter.errorMessagesFactory.describe(error)
        Tags.e(
            "Ошибка при получении списка материалов: $errorMessage",
            error,
            "MATERIAL_LIBRARY"
        )
        // The empty placeholder is shown only on tab 1, while page loading and the error text as
        // title are shown on every tab.
        if (presenter.currentTab == 1) {
            (presenter.getViewState() as CompilationView).showEmpty()
        }
        (presenter.getViewState() as CompilationView).showPageLoading()
        (presenter.getViewState() as CompilationView).showTitle(errorMessage)
    }
}
