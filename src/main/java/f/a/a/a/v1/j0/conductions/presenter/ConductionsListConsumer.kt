/*
 * Takes an already built list of item view models from the stream and passes it straight to the
 * view for display.
 */
package f.a.a.a.v1.j0.conductions.presenter

import f.a.a.a.v1.j0.conductions.view.ConductionListItemViewModel
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.lesson_conduction.conductions_list.core.presenter.LessonConductionListPresenter

/**
 * Выводит полученный список уроков на экран.
 */
class ConductionsListConsumer<T>(private val presenter: LessonConductionListPresenter) :
    Consumer<T> {

    override fun accept(t: T) {
        // Only the List type is checked at runtime, so a wrong element type fails later, when an
        // item is read.
        val lessonList = t as List<ConductionListItemViewModel>
        presenter.viewState.showConductions(lessonList)
    }
}
