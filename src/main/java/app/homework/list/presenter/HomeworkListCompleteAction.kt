/*
 * On completion, hides the list's progress indicator and removes from the view the homework
 * identified by the Long passed as action.
 */
package app.homework.list.presenter

import io.reactivex.functions.Action
import ru.talrilix.school.library.homework.homeworks.core.presenter.HomeworkListPresenter

class HomeworkListCompleteAction(
        private val presenter: HomeworkListPresenter,
        private val action: Long
) : Action {

    override fun run() {
        presenter.viewState.run {
            hideProgress()
            removeHomework(action)
        }
    }

}
