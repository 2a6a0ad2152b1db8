package app.journal.grid.consumers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter

class ShowErrorConsumer2<T>(private val presenter: JournalGridViewPresenter) : Consumer<T> {
    override fun accept(p0: T) {
        // The item is cast to Throwable, so a non-throwable item makes accept throw
        // ClassCastException.
        presenter.viewState.showError(presenter.errMsgFactory.describe(p0 as Throwable))
    }

}
