/*
 * Treats the received value as a Unit signal and redraws the list from the presenter's current
 * view model.
 */
package f.a.a.a.v1.j0.conductions.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.lesson_conduction.conductions_list.core.presenter.LessonConductionListPresenter

/**
 * Передаёт cписок уроков на отображение.
 */
class ShowConductionsConsumer<T>(private val presenter: LessonConductionListPresenter) :
    Consumer<T> {

    override fun accept(t: T) {
        (t as Unit)
        // The emitted value carries no data, so the list is rebuilt from presenter state each
        // time.
        presenter.viewState.showConductions(presenter.getViewModel())
    }
}
