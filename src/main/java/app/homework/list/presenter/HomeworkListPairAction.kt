/*
 * On completion, hides progress and removes from the view the entry keyed by the stored pair,
 * treated as two Longs.
 */
package app.homework.list.presenter

import io.reactivex.functions.Action
import ru.talrilix.school.library.homework.homeworks.core.presenter.HomeworkListPresenter

class HomeworkListPairAction(private val presenter: HomeworkListPresenter,
                                        private val pair: Pair<*, *>) : Action {

    override fun run() {
        presenter.viewState.run {
            hideProgress()
            // Generic types are erased, so this cast checks only that the value is a Pair.
            removeEntry(pair as Pair<Long, Long>)
        }
    }
}
