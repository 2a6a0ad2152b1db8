/*
 * On a save failure, hides the loading state and shows the presenter's description; the value must
 * be a Throwable.
 */
package app.homework.task.rx

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.task.core.HomeworkTaskPresenter

class SaveErrorConsumer<T>(private val presenter: HomeworkTaskPresenter) : Consumer<T> {

    override fun accept(value: T) {
        presenter.viewState.hideLoading()
        presenter.viewState.showError(presenter.errorMessageFactory.describe(value as Throwable))
    }
}
