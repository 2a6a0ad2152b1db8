/*
 * Callable that builds a request with the presenter's selectedId as its URL and waits on the
 * presenter's auth refresher with it.
 */
package app.book.presenter

import java.util.concurrent.Callable
import ru.talrilix.school.library.book_content.presenter.BookContentPresenter
import okhttp3.Request

class TokenRefreshCallable(
    private val presenter: BookContentPresenter
) : Callable<Unit> {
    override fun call() {
        val requestBuilder = Request.Builder()
        requestBuilder.url(presenter.selectedId)
        presenter.authRefresher.waitForRefresh(requestBuilder.build())
    }
}
