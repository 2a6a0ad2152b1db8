/*
 * Error handler for a failed token refresh when opening WebView content: it logs a warning under
 * CONTENT_ACTIVITY and then closes the presenter's view.
 */
package app.book.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.presenter.BookContentPresenter

class TokenRefreshErrorConsumer(
    private val presenter: BookContentPresenter
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Tags.w(
            "Не смогли обновить токен при открытии контента через WebView",
            "CONTENT_ACTIVITY"
        )
        presenter.viewState.close()
    }
}
