/*
 * On a successful save, shows the returned homework and then hides the loading state; the value
 * must be a HomeworkDTO.
 */
package app.homework.task.rx

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.homework.task.core.HomeworkTaskPresenter

class SaveSuccessConsumer<T>(private val presenter: HomeworkTaskPresenter) : Consumer<T> {

    override fun accept(value: T) {
        presenter.viewState.showHomework(value as HomeworkDTO)
        presenter.viewState.hideLoading()
    }
}
