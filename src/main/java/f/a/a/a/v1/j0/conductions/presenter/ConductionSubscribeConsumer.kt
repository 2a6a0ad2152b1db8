/*
 * For each LessonConduction received, this registers the presenter's conduction listener on it,
 * records it in the presenter's registered list and redraws the list from the presenter's view
 * model.
 */
package f.a.a.a.v1.j0.conductions.presenter

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.lesson_conduction.conductions_list.core.presenter.LessonConductionListPresenter
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

/**
 * Подписывается на изменения урока и обновляет список на экране.
 */
class ConductionSubscribeConsumer<T>(private val presenter: LessonConductionListPresenter) :
    Consumer<T> {

    override fun accept(t: T) {
        // Any emitted value that is not a LessonConduction makes this cast throw
        // ClassCastException.
        val lesson = t as LessonConduction
        lesson.registerConductionListener(presenter.conductionListener)
        presenter.registeredConductions.add(lesson)
        presenter.viewState.showConductions(presenter.getViewModel())
    }
}
