/*
 * On each query, empties the shown materials, filters books, then stores the query on the
 * presenter.
 */
package app.downloads.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.downloads.core.presenter.DownloadsPresenter

internal class QueryConsumer(private val presenter: DownloadsPresenter) : Consumer<String> {
    override fun accept(query: String) {
        presenter.viewState.updateMaterials(emptyList(), true)
        presenter.filterBooks(query)
        // filterBooks runs while presenter.query still holds the previous query.
        presenter.query = query
    }
}
