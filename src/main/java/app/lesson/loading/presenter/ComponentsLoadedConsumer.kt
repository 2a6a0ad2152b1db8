/*
 * Takes the grouped components and stores them on the presenter with the current model's lesson
 * template and calendar lesson ids. It then sets the presenter's base-check state to OK when
 * nothing is left to load, or to LOADING otherwise. requireModel is read twice, once for each id.
 */
package app.lesson.loading.presenter

import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter.CheckBasesState
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData
import ru.talrilix.school.library.model.loading_components_data.PupilLoadingComponentsData
import io.reactivex.functions.Consumer

class ComponentsLoadedConsumer(private val presenter: StudentLessonPresenter) : Consumer<DefaultLoadingComponentsData> {
    override fun accept(componentsData: DefaultLoadingComponentsData) {
        val componentsMap = componentsData.componentsMap
        // The data is stored before the state changes below, so by the time the state is set to OK
        // or LOADING, loadingComponentsData already holds this result.
        presenter.loadingComponentsData = PupilLoadingComponentsData(componentsMap,
                presenter.requireModel().lessonTemplateId, presenter.requireModel().calendarLessonId)
        // An empty data object means no components are missing, so the base check passes; any
        // entry at all keeps it in LOADING.
        if (componentsData.isEmpty()) {
            Tags.d("Незагруженных компонентов нет", "IN_LESSON")
            presenter.setCheckBasesState(CheckBasesState.OK)
        } else {
            Tags.d("Есть незагруженные компоненты, ${componentsData.componentsList}", "IN_LESSON")
            presenter.setCheckBasesState(CheckBasesState.LOADING)
        }
    }
}
