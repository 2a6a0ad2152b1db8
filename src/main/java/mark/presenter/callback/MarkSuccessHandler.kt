/*
 * Success consumer for mark requests. It shows the emitted MarkDTO, then hides loading, and the
 * cast throws for any other type.
 */
package mark.presenter.callback

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.mark.core.presenter.EditMarkModePresenter

class MarkSuccessHandler<T> internal constructor(private val presenter: EditMarkModePresenter) : Consumer<T> {

    @Throws(Exception::class)
    override fun accept(markDTO: T) {
        presenter.viewState.showMark(markDTO as MarkDTO)
        presenter.viewState.hideLoading()
    }
}
