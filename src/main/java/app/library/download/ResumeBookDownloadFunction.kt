/*
 * Hands a list of loaded components to the presenter's download routine as textbooks. Unlike the
 * filter in NetworkReconnectListener, it casts the whole list without checking each element.
 */
package app.library.download

import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.main.presenter.MainScreenPresenter

internal class ResumeBookDownloadFunction(private val presenter: MainScreenPresenter) :
        (List<*>) -> Unit {
    override fun invoke(loadingComponents: List<*>) {
        @Suppress("UNCHECKED_CAST")
        MainScreenPresenter.downloadComponents(presenter, loadingComponents as List<TextBook>)
    }
}
