/*
 * Lets a query through only while the presenter is refreshing; the query text itself is ignored.
 */
package app.downloads.presenter

import io.reactivex.functions.Predicate
import ru.talrilix.school.library.library.downloads.core.presenter.DownloadsPresenter

internal class ActiveQueryFilter(private val presenter: DownloadsPresenter) : Predicate<String> {
    override fun test(query: String) = presenter.refreshing
}
